/*
 * Exposes Facebook login, logout, link sharing and key-hash lookup to Lua, replying through
 * PluginActivity.callLuaFunction with status 0 for success, 1 for error and 2 for cancel.
 * initPlugin must run first: it sets the app id and builds the single instance. That instance's
 * constructor initializes the SDK and creates the callback manager that both the login callback
 * and the share dialog register with. The SDK delivers login and share outcomes through
 * onActivityResult, which hands them to that callback manager.
 */
package com.aldevio.pirates;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookPlugin extends Plugin {
    /**
     * share reads s_instance._callbackManager, so initPlugin has to be called before share.
     */
    private static FacebookPlugin   s_instance = null;
    private CallbackManager         _callbackManager = null;
    /**
     * Built lazily on the first share and reused for every later one, so its result callback is
     * registered only once.
     */
    private static ShareDialog      s_shareDialog = null;

    public static void initPlugin(String appId) {
        if (s_instance == null) {
            FacebookSdk.setApplicationId(appId);
            s_instance = new FacebookPlugin();
        }
    }

    /**
     * Message format: 'FacebookPlugin.login|0|userId|token'.
     */
    private static void updateLogin(AccessToken accessToken) {
        PluginActivity.callLuaFunction("FacebookPlugin.login|0|" + accessToken.getUserId() + "|" + accessToken.getToken());
    }

    /**
     * With a cached current access token, it reports that token at once and shows no UI. Otherwise
     * it starts a read-permission login on the UI thread, and the login callback registered in the
     * constructor reports the outcome.
     */
    public static void login() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            updateLogin(accessToken);
        } else {
            PluginActivity.s_instance.runOnUiThread(new Runnable() {
                public void run() {
                    LoginManager.getInstance().logInWithReadPermissions(PluginActivity.s_instance, null);
                }
            });
        }
    }

    /**
     * Clears the SDK login state and sends nothing to Lua.
     */
    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns the Base64 SHA-1 digest of the app's signing certificate, or null if the package
     * lookup or the digest fails. Base64.DEFAULT ends the returned string with a newline.
     */
    public static String getKeyHash() {
        String keyHash = null;
        try {
            PackageInfo info = PluginActivity.s_instance.getPackageManager().getPackageInfo(PluginActivity.s_instance.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] sign = info.signatures;
            for (int i = 0; i < sign.length; i++) {
                // 'SHA' resolves to SHA-1 in the standard Java security providers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sign[i].toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                // Only the first signature is hashed.
                break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyHash;
    }

    /**
     * Shares a link with a title, a description and an optional image, where an empty imageUrl
     * leaves out the image. The outcome arrives later as 'FacebookPlugin.share|0', '|1' or '|2'.
     */
    public static void share(final String title, final String description, final String url, final String imageUrl) {
        if (s_shareDialog == null) {
            s_shareDialog = new ShareDialog(PluginActivity.s_instance);
            s_shareDialog.registerCallback(s_instance._callbackManager, new FacebookCallback<Sharer.Result>() {
                public void onSuccess(Sharer.Result result) {
                    PluginActivity.callLuaFunction("FacebookPlugin.share|0");
                }

                public void onError(FacebookException error) {
                    PluginActivity.callLuaFunction("FacebookPlugin.share|1");
                }

                public void onCancel() {
                    PluginActivity.callLuaFunction("FacebookPlugin.share|2");
                }
            });
        }
        PluginActivity.s_instance.runOnUiThread(new Runnable() {
            public void run() {
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                builder.setContentTitle(title);
                builder.setContentDescription(description);
                builder.setContentUrl(Uri.parse(url));
                if (!imageUrl.isEmpty()) {
                    builder.setImageUrl(Uri.parse(imageUrl));
                }
                ShareLinkContent content = builder.build();
                s_shareDialog.show(content);
            }
        });
    }

    /**
     * The SDK is initialized before the callback manager and the login callback are created.
     * onResume is then called once, so app activation is logged at creation.
     */
    public FacebookPlugin() {
        FacebookSdk.sdkInitialize(PluginActivity.s_instance);
        _callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
                updateLogin(loginResult.getAccessToken());
            }

            public void onError(FacebookException exception) {
                PluginActivity.callLuaFunction("FacebookPlugin.login|1");
            }

            public void onCancel() {
                PluginActivity.callLuaFunction("FacebookPlugin.login|2");
            }
        });
        onResume();
    }

    /**
     * Paired with onPause to report app activation and deactivation to app-event logging.
     */
    public void onResume() {
        AppEventsLogger.activateApp(PluginActivity.s_instance);
    }

    public void onPause() {
        AppEventsLogger.deactivateApp(PluginActivity.s_instance);
    }

    /**
     * Returns true when the callback manager recognizes the request code as one of its own login
     * or share results.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
