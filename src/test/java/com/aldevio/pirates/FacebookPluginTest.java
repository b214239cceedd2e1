/*
 * Tests FacebookPlugin's sign-in, share and key hash, answering the screens it starts through
 * PluginTestCase.answerScreen.
 */
package com.aldevio.pirates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest extends PluginTestCase {

    @Test
    public void logsInOnceAndReportsACancelledSignIn() {
        FacebookPlugin.initPlugin("appId");
        FacebookPlugin.login();
        answerScreen(Activity.RESULT_OK, new Intent().putExtra("user_id", "42").putExtra("access_token", "token"));
        // Already signed in, so this call is expected to answer again with the same id and token.
        FacebookPlugin.login();
        FacebookPlugin.logout();
        FacebookPlugin.login();
        // A cancelled result with null data gives status 2 in the expected values.
        answerScreen(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("FacebookPlugin.login|0|42|token", "FacebookPlugin.login|0|42|token", "FacebookPlugin.login|2"), luaValues());
    }

    @Test
    public void sharesALink() {
        FacebookPlugin.initPlugin("appId");
        FacebookPlugin.share("title", "description", "http://example.com", "");
        answerScreen(Activity.RESULT_OK, new Intent());
        assertEquals(List.of("FacebookPlugin.share|0"), luaValues());
    }

    @Test
    public void keyHashIsTheSha1OfTheSigningCertificate() throws Exception {
        byte[] certificate = {1, 2, 3, 4};
        // Edits Robolectric's package info so the app appears signed by these four bytes.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {new Signature(certificate)};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certificate);
        // Base64.DEFAULT ends the text with a newline, so the plugin's value must have that same
        // form.
        assertEquals(Base64.encodeToString(sha1, Base64.DEFAULT), FacebookPlugin.getKeyHash());
    }
}
