/* Stand-in for the Facebook SDK (see AccessToken): keeps what it is given; no network. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String s_applicationId = null;
    private static Context s_applicationContext = null;

    public static void setApplicationId(String applicationId) {
        s_applicationId = applicationId;
    }

    public static void sdkInitialize(Context context) {
        s_applicationContext = context.getApplicationContext();
    }
}
