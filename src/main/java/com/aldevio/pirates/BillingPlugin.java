/*
 * Bridges Lua script calls to the Play in-app billing service, reached through a bound AIDL
 * interface, and reports each outcome back through PluginActivity.callLuaFunction as a
 * pipe-separated string. Creating the single instance through initPlugin binds the service, and
 * the connection callbacks set and clear the shared static s_service. While s_service is null,
 * buy, query and consume reply with failure code 1 at once. buy opens the purchase screen on the
 * UI thread and its result returns through onActivityResult; query and consume run on new
 * background threads, and verify checks a purchase's RSA signature locally.
 */
package com.aldevio.pirates;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

public class BillingPlugin extends Plugin {
    private static BillingPlugin                  s_instance = null;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; every static call reads
     * it and treats null as billing being unavailable.
     */
    private static IInAppBillingService           s_service = null;
    private ServiceConnection                     _serviceConnection = null;
    /**
     * Passed to startIntentSenderForResult in buy and compared in onActivityResult to pick out the
     * purchase result from other activity results.
     */
    private static final int REQUEST_CODE_BUY = 20;

    /**
     * Binding finishes asynchronously, so a call made right after initPlugin can still find
     * s_service null and get the failure reply.
     */
    public static void initPlugin() {
        if (s_instance == null) {
            s_instance = new BillingPlugin();
        }
    }

    /**
     * Replies at once with 'BillingPlugin.buy|1' when unbound, or with 'BillingPlugin.buy|1|BUY'
     * when the service returns no purchase intent; otherwise the reply comes later from
     * onActivityResult. A remote or send exception is only printed, so Lua gets no reply in that
     * case.
     */
    public static void buy(final String sku, final String payload) {
        if (s_service == null) {
            PluginActivity.callLuaFunction("BillingPlugin.buy|1");
        } else {
            // The purchase screen is started from the activity on its UI thread.
            PluginActivity.s_instance.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Requests a purchase intent for a managed ('inapp') item, using billing
                        // API version 3 and this app's package name.
                        PendingIntent pendingIntent = s_service.getBuyIntent(3, PluginActivity.s_instance.getPackageName(), sku, "inapp", payload).getParcelable("BUY_INTENT");
                        if (pendingIntent == null) {
                            PluginActivity.callLuaFunction("BillingPlugin.buy|1|BUY");
                        } else {
                            // The empty fill-in Intent and the zero flags add nothing, so the
                            // result returns tagged only with REQUEST_CODE_BUY.
                            PluginActivity.s_instance.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * getPurchases is a blocking remote call, so it runs on a new thread. Each owned item yields
     * one 'BillingPlugin.query|0|data|signature' message, so owning nothing yields no message at
     * all, and a nonzero response code is silent.
     */
    public static void query() {
        if (s_service == null) {
            PluginActivity.callLuaFunction("BillingPlugin.query|1");
        } else {
            new Thread() {
                public void run() {
                    try {
                        Bundle ownedItems = s_service.getPurchases(3, PluginActivity.s_instance.getPackageName(), "inapp", null);
                        int response = ownedItems.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            // The two lists are parallel: the signature at index i belongs to the
                            // purchase data at index i.
                            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            for (int i = 0; i < purchaseDataList.size(); i++) {
                                String purchaseData = purchaseDataList.get(i);
                                String sign = signatureList.get(i);
                                PluginActivity.callLuaFunction("BillingPlugin.query|0|" + purchaseData + "|" + sign);
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Consumes an owned item by its purchase token, on a background thread. No message is sent on
     * success or on a remote failure; only the unbound case replies.
     */
    public static void consume(final String purchaseToken) {
        if (s_service == null) {
            PluginActivity.callLuaFunction("BillingPlugin.consume|1");
        } else {
            new Thread() {
                public void run() {
                    try {
                        s_service.consumePurchase(3, PluginActivity.s_instance.getPackageName(), purchaseToken);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Returns true only when sign, a Base64 SHA1withRSA signature, matches the bytes of
     * purchaseData under key, a Base64 X.509-encoded RSA public key. Any caught crypto exception
     * leaves the result false. Runs synchronously on the caller's thread.
     */
    public static boolean verify(String key, String purchaseData, String sign) {
        boolean result = false;
        byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(purchaseData.getBytes());
            result = signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Needs PluginActivity.s_instance set beforehand, since the bind goes through the activity.
     * The intent is pinned to the Play Store package, and BIND_AUTO_CREATE starts the service if
     * it is not already running.
     */
    public BillingPlugin() {
        _serviceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                s_service = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                s_service = IInAppBillingService.Stub.asInterface(service);
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        PluginActivity.s_instance.bindService(serviceIntent, _serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns true, marking the result handled, only for REQUEST_CODE_BUY with RESULT_OK. A
     * canceled purchase returns false and sends nothing to Lua. A nonzero RESPONSE_CODE is still
     * claimed, but nothing is reported.
     */
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        boolean result = false;
        if (resultCode == PluginActivity.RESULT_OK){
            if (requestCode == REQUEST_CODE_BUY) {
                // A missing RESPONSE_CODE defaults to 0 and so counts as success.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                if (responseCode == 0){
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String sign = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    PluginActivity.callLuaFunction("BillingPlugin.buy|0|" + purchaseData + "|" + sign);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Unbinds only while the service is connected; after a disconnect s_service is null and the
     * unbind is skipped.
     */
    public void onDestroy() {
        if (s_service != null) {
            PluginActivity.s_instance.unbindService(_serviceConnection);
        }
    }
}
