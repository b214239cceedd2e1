/*
 * Base for plugins that follow PluginActivity's lifecycle: making one registers it with the
 * running activity, and each hook does nothing unless overridden.
 */
package com.aldevio.pirates;

import android.content.Intent;
import android.os.Bundle;

public abstract class Plugin implements IPluginListener {

    public Plugin() {
        // Throws NullPointerException if no PluginActivity has set s_instance yet.
        PluginActivity.s_instance.addListener(this);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
