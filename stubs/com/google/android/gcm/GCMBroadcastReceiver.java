/*
 * Part of the small working replacement of Google's GCM helper library (see GCMRegistrar): hands each
 * push broadcast on to the app's intent service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    public final void onReceive(Context context, Intent intent) {
        // Takes no wake lock, unlike Google's.
        context.startService(new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context)));
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
