/*
 * Tests BillingPlugin three ways: with no store bound, with a test store bound through
 * Robolectric's service binding, and through its signature check. Answers are read back from the
 * Lua log as "name|status|..." text. In the expected values, status 1 means unpaid and 0 means
 * success.
 */
package com.aldevio.pirates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingPluginTest extends PluginTestCase {

    /** The test's own store, owning two items. */
    private class Store extends IInAppBillingService.Stub {
        /**
         * Holds the last sku and payload as "sku/payload", so the test can check what buy sent to
         * the store.
         */
        String bought;

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            bought = sku + "/" + developerPayload;
            Bundle bundle = new Bundle();
            // Any PendingIntent under BUY_INTENT will do; the test only reads back the request
            // code it was started with.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(activity, 0, new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            // Two purchases with matching signatures; the test expects one Lua value per pair, in
            // order: d1 with s1, then d2 with s2.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(List.of("d1", "d2")));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(List.of("s1", "s2")));
            return bundle;
        }

        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }
    }

    @Test
    public void withoutStoreAnswersUnpaid() {
        BillingPlugin.initPlugin();
        BillingPlugin.buy("gold_100", "payload");
        BillingPlugin.query();
        BillingPlugin.consume("token");
        // With no service bound, each call is expected to answer at once with status 1.
        assertEquals(List.of("BillingPlugin.buy|1", "BillingPlugin.query|1", "BillingPlugin.consume|1"), luaValues());
    }

    @Test
    public void buysAndQueriesThroughABoundStore() throws Exception {
        Store store = new Store();
        // Binding this action and package now yields the test store as binder, and
        // Stub.asInterface turns it back into the store through attachInterface.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), store);
        BillingPlugin.initPlugin();
        // Called only to idle the main looper, which lets the service connection arrive before
        // buying; its result is ignored.
        luaValues();

        BillingPlugin.buy("gold_100", "payload");
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals("gold_100/payload", store.bought);
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", "data").putExtra("INAPP_DATA_SIGNATURE", "sign");
        // Returns the store's result under the same request code, as the store screen would.
        activity.onActivityResult(request.requestCode, PluginActivity.RESULT_OK, result);
        assertEquals(List.of("BillingPlugin.buy|0|data|sign"), luaValues());

        BillingPlugin.query();
        // Query may answer from another thread, so wait for both purchases, up to about five
        // seconds.
        await(() -> luaValues().size() == 3);
        assertEquals(List.of("BillingPlugin.buy|0|data|sign", "BillingPlugin.query|0|d1|s1", "BillingPlugin.query|0|d2|s2"), luaValues());
    }

    @Test
    public void verifyRefusesAForeignSignatureAndANonKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(generator.generateKeyPair().getPrivate());
        signer.update("data".getBytes());
        String sign = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        // A second, unrelated key pair whose public key did not make sign, so verify must give
        // false.
        String otherKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.DEFAULT);
        assertFalse(BillingPlugin.verify(otherKey, "data", sign));
        // Bytes that do not parse as a public key must also give false rather than throw.
        assertFalse(BillingPlugin.verify(Base64.encodeToString("not a key".getBytes(), Base64.DEFAULT), "data", sign));
    }
}
