/*
 * Lifecycle hooks PluginActivity forwards to every listener; a true return from onActivityResult
 * stops further dispatch of that result.
 */
package com.aldevio.pirates;

import android.content.Intent;
import android.os.Bundle;

public interface IPluginListener {
    public void onSaveInstanceState(Bundle outState);

    public void onStart();

    public void onStop();

    public void onResume();

    public void onPause();

    public void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
