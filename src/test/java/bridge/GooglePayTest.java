/*
 * Tests the Google Play billing bridge against a PlayStore bound as the billing service. Purchases
 * are signed with a key pair made for this test class, so IabHelper's verification passes or fails
 * on purpose. Each test compares, in order, the strings JS has heard, including the escaped
 * purchase JSON and the numbered error events.
 */
package bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayStore;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GooglePayTest extends GameTestBase {
    private static final String SETUP = "G.eventMgr.dispatch(\"Java.GooglePay.SetupFinish\")";
    /**
     * One RSA pair per test class. PUBLIC_KEY is its X.509 encoding in base64, the form
     * IabHelper.verify decodes.
     */
    private static final KeyPair KEYS = newKeyPair();
    private static final String PUBLIC_KEY = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses the same algorithm and byte conversion as verify, so a signature matches only the exact
     * data string it was made for.
     */
    private static String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KEYS.getPrivate());
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    private static String purchase(String sku, String token) {
        // The payload holds a backslash, so escaping of backslashes is checked along with quotes.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"developerPayload\":\"a\\\\b\"}";
    }

    private static String escaped(String json) {
        // Backslashes are doubled before quotes are escaped; the reverse order would double the
        // backslashes just added. For example, a"b\c becomes a\"b\\c.
        return json.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String error(int code) {
        return "G.eventMgr.dispatch(\"Java.GooglePay.Error\", \"" + code + "\")";
    }

    private static String consumeFinish(int failed) {
        return "G.eventMgr.dispatch(\"Java.GooglePay.ConsumeFinish\", \"" + failed + "\")";
    }

    private static int owned(PlayStore store) {
        // Counts the purchases the store still owns, asking the store directly.
        return store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    private void query(String productInfo, int jsHeard) throws InterruptedException {
        GooglePay.queryUnconsumedProducts(PUBLIC_KEY, productInfo);
        // jsHeard is the total number of strings JS has heard since launch, not the number for
        // this query.
        idleUntilJsHears(jsHeard);
    }

    @Test
    public void queryFindsOwnedPurchasesAmongTheIdsAndConsumeCountsFailures() throws Exception {
        PlayStore store = installPlayStore();
        // Both purchases are paid, but the query lists only the ids gem_1 and gem_2, so the result
        // holds gem_1 alone.
        store.pay(purchase("gem_1", "t1"), sign(purchase("gem_1", "t1")));
        store.pay(purchase("coin", "t2"), sign(purchase("coin", "t2")));
        query("[{\"id\":\"gem_1\"},{\"id\":\"gem_2\"}]", 2);
        String queryResult = "G.eventMgr.dispatch(\"Java.GooglePay.QueryResult\" , \"[" + escaped(purchase("gem_1", "t1")) + "]\");";
        assertEquals(Arrays.asList(SETUP, queryResult), js());

        // Consuming t1 directly on the store first leaves the bridge's consume with one failure.
        store.consumePurchase(3, "", "t1");
        GooglePay.consumeWaittingOrders();
        idleUntilJsHears(3);
        assertEquals(consumeFinish(1), js().get(2));
    }

    @Test
    public void queryFailuresGiveTheirErrors() throws Exception {
        PlayStore store = installPlayStore();
        // Product info that isn't JSON, or entries without an id, give error 23 with no setup
        // event.
        query("not json", 1);
        query("[{\"name\":\"gem_1\"}]", 2);
        // The third query sets up and answers, the fourth right after gives error 22 alone, and
        // the fifth sets up again.
        query("[]", 4);
        query("[]", 5);
        query("[]", 7);
        assertEquals(Arrays.asList(error(23), error(23), SETUP, "G.eventMgr.dispatch(\"Java.GooglePay.QueryResult\" , \"[]\");",
                error(22), SETUP, "G.eventMgr.dispatch(\"Java.GooglePay.QueryResult\" , \"[]\");"), js());

        // A purchase whose signature doesn't verify makes the query after reset set up again and
        // then end in error 23.
        store.pay(purchase("gem_1", "t1"), "forged");
        GooglePay.reset();
        query("[{\"id\":\"gem_1\"}]", 9);
        assertEquals(error(23), js().get(8));
    }

    @Test
    public void noBillingServiceGivesBillingUnavailable() throws Exception {
        // No store is installed: setup is still announced, and the query ends in error 28.
        query("[]", 2);
        assertEquals(Arrays.asList(SETUP, error(28)), js());
    }

    @Test
    public void buyProductSendsThePaidPurchaseWhichIsConsumedLater() throws Exception {
        PlayStore store = installPlayStore();
        query("[]", 2);
        GooglePay.buyProduct("biz", "gem_1");
        // A second buy while the first purchase screen is open gives error 22 straight away.
        GooglePay.buyProduct("biz", "gem_2");
        assertEquals(error(22), js().get(2));
        // The first flow is answered with the request code it was started with and the store's
        // signed data, and JS gets the purchase JSON escaped.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, store.pay(purchase("gem_1", "t1"), sign(purchase("gem_1", "t1"))));
        assertEquals("G.eventMgr.dispatch(\"Java.GooglePay.PaySucceed\" , \"" + escaped(purchase("gem_1", "t1")) + "\");", js().get(3));

        GooglePay.buyProduct("biz", "gem_2");
        // gem_2's data carrying gem_1's signature fails verification, giving error 24.
        shadowOf(activity).callOnActivityResult(Constant.googlePayInAppRequestCode, Activity.RESULT_OK,
                store.pay(purchase("gem_2", "t2"), sign(purchase("gem_1", "t1"))));
        assertEquals(error(24), js().get(4));

        // Consume finishes with no failures, and the store still owns one purchase.
        GooglePay.consumeWaittingOrders();
        idleUntilJsHears(6);
        assertEquals(consumeFinish(0), js().get(5));
        assertEquals(1, owned(store));
    }

    private static int unbound() {
        // Counts connections unbound from the application, one per helper that disposed.
        return shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
    }

    @Test
    public void resetAndDestroyDisposeTheHelperOnceItsQueryEnds() throws Exception {
        PlayStore store = installPlayStore();
        GooglePay.queryUnconsumedProducts(PUBLIC_KEY, "[]");
        shadowOf(Looper.getMainLooper()).idle();
        // A reset while the query runs doesn't unbind at once; the connection is released once the
        // query ends.
        GooglePay.reset();
        assertEquals(0, unbound());
        idleUntil(() -> unbound() > 0);
        assertEquals(1, unbound());
        // A purchase result after reset reaches no listener, so JS has heard only the setup.
        shadowOf(activity).callOnActivityResult(Constant.googlePayInAppRequestCode, Activity.RESULT_OK,
                store.pay(purchase("gem_1", "t1"), sign(purchase("gem_1", "t1"))));
        assertEquals(Arrays.asList(SETUP), js());

        query("[]", 3);
        // Destroying the activity disposes the helper of the new query too, which makes two
        // unbound connections.
        controller.destroy();
        assertEquals(2, unbound());
    }
}
