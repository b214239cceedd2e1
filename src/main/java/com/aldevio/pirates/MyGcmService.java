/*
 * Turns the tick, title and text extras of each push message into a notification with a fresh id.
 */
package com.aldevio.pirates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MyGcmService extends GcmIntentService {

    /**
     * Pre-incremented before use, so ids start at 1 and rise by one per message while the process
     * lives.
     */
    private static int nid = 0;
    protected void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String tick = extras.getString("tick");
        String title = extras.getString("title");
        String text = extras.getString("text");
        PluginUtils.showNotification(context, R.mipmap.ic_launcher, tick, title, text, 0, ++nid);
    }

}
