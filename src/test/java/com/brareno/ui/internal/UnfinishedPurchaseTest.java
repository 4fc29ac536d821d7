/*
 * Exercises Utility.checkUnfinishedTransaction, which retries purchases that were paid but never
 * finished with the server, for both Google Play and ONE store. Without a callback, the retry is
 * framed by the delegate's start and end events, and each recovered purchase goes to Unity as an
 * onPurchase message between them. With a callback, the recovered purchases come back as one JSON
 * array and no delegate events fire. Each test starts the SDK with a recording delegate and a
 * guest login.
 */
package com.brareno.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brareno.PayingStore;
import com.brareno.SdkTestSupport;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.purchase.GoogleIAPRequest2;
import com.brareno.ui.PPDelegate;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UnfinishedPurchaseTest extends SdkTestSupport {

    private UnityPlayerActivity game;
    /** What the game's delegate saw: "start", and "end" with the number of Unity messages sent by then. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // testStore is a static billing hook, so it is cleared before the SDK starts and again in
        // tearDown; otherwise a purchase held by one test would reach the next.
        BillingClient.testStore = null;
        game = startSdk(new PPDelegate() {
            public void onRetryUnfinishedPurchaseStart() { events.add("start"); }
            // Recording how many Unity messages exist at the end lets a test prove that every
            // onPurchase message was sent before the end event.
            public void onRetryUnfinishedPurchaseEnd() { events.add("end@" + UnityPlayer.sent.size()); }
        });
        loginAsGuest();
    }

    @After
    public void tearDown() {
        BillingClient.testStore = null;
    }

    @Test
    public void googlePlayWithNothingHeldStartsAndEnds() throws Exception {
        Utility.checkUnfinishedTransaction();
        // Polls every 10 ms until both the start and end events have arrived.
        waitFor(Duration.ofMillis(10), () -> events.size() == 2);

        assertEquals("start", events.get(0));
        // end@0 means nothing was sent to Unity, and no receipt was registered with the server.
        assertEquals("end@0", events.get(1));
        assertTrue(server.calls(PPCore.PATH_GOOGLE_IAP_REGISTER).isEmpty());
    }

    @Test
    public void googlePlayHeldPurchaseIsVerifiedAndReportedBeforeTheEnd() throws Exception {
        Purchase held = holdUnverifiedPurchase("gold_100");

        Utility.checkUnfinishedTransaction();
        waitFor(Duration.ofMillis(10), () -> events.size() == 2);

        assertEquals("start", events.get(0));
        // Exactly one onPurchase message arrived, and it arrived before the end event.
        assertEquals(1, UnityPlayer.sent.size());
        assertEquals("end@1", events.get(1));
        // The body is the fifth '|'-separated field; the split limit of 5 keeps any '|' inside the
        // JSON.
        JSONObject purchase = new JSONObject(UnityPlayer.sent.get(0).split("\\|", 5)[4]);
        assertTrue(UnityPlayer.sent.get(0).startsWith("main|onPurchase|"));
        assertEquals("gold_100", purchase.getString("product_id"));
        assertEquals(held.getPurchaseToken(), purchase.getString("purchase_token"));
    }

    @Test
    public void googlePlayCallbackGetsTheJsonList() throws Exception {
        // With nothing held, the callback gets an empty JSON array.
        assertEquals("[]", retryWithCallback());

        Purchase held = holdUnverifiedPurchase("gold_100");
        JSONArray list = new JSONArray(retryWithCallback());

        assertEquals(1, list.length());
        assertEquals("gold_100", list.getJSONObject(0).getString("product_id"));
        assertEquals(held.getPurchaseToken(), list.getJSONObject(0).getString("purchase_token"));
        // The callback form of the retry fires no delegate start or end event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void onestoreRetryReportsOnlyIntactSavedTransactions() throws Exception {
        // ONE store keeps its transactions on the device. The four saved here are an intact one,
        // one altered after its hash was made, another intact one, and an empty map.
        config.optionalConfig.pg = PPConfig.PG.ONESTORE;
        saveOnestoreTransaction("P5", "gem_5", false);
        saveOnestoreTransaction("P6", "gem_6", true);
        saveOnestoreTransaction("P7", "gem_10", false);
        Utility.saveTransaction("P8", new TreeMap<String, String>());

        Utility.checkUnfinishedTransaction();
        waitFor(Duration.ofMillis(10), () -> events.size() == 2);

        assertEquals("start", events.get(0));
        // end@2: only P5 and P7 reach Unity. P6 fails the hash check and P8's empty entry is not
        // reported.
        assertEquals("end@2", events.get(1));
        JSONObject purchase = new JSONObject(UnityPlayer.sent.get(0).split("\\|", 5)[4]);
        assertEquals("gem_5", purchase.getString("product_id"));
        assertEquals("P5", purchase.getString("pay_id"));
        assertEquals("one-token-P5", purchase.getString("purchase_token"));
        assertTrue(UnityPlayer.sent.get(1).contains("\"gem_10\""));

        // The retry above reported P5 and P7 to Unity without removing them, so a second retry
        // still finds both.
        JSONArray list = new JSONArray(retryWithCallback());
        assertEquals(2, list.length());
        assertEquals("P5", list.getJSONObject(0).getString("pay_id"));
        assertEquals("P7", list.getJSONObject(1).getString("pay_id"));
        assertEquals("gem_10", list.getJSONObject(1).getString("product_id"));
        // purchase_time comes from the saved current-time field.
        assertEquals(1700000000000L, list.getJSONObject(1).getLong("purchase_time"));
        // The reported entry carries no hash value.
        assertTrue(list.getJSONObject(1).isNull(Utility.TOKENKEY_HASH));
    }

    /** A ONE store purchase saved as the purchase screen saves it; altered: its product changed afterwards. */
    private static void saveOnestoreTransaction(String payId, String productId, boolean altered) {
        // Only the pay id, product, time and token are set here; generateTransaction adds the
        // remaining fields, including the hash that checkHash later verifies.
        TreeMap<String, String> transaction = new TreeMap<>();
        transaction.put(Utility.TOKENKEY_PAY_ID, payId);
        transaction.put(Utility.TOKENKEY_INAPP_ID, productId);
        transaction.put(Utility.TOKENKEY_CURRENT_TIME, "1700000000000");
        transaction.put(Utility.TOKENKEY_PURCHASE_TOKEN, "one-token-" + payId);
        transaction = Utility.generateTransaction(transaction);
        if (altered) {
            // The product is changed after generation, so the stored hash no longer matches it.
            transaction.put(Utility.TOKENKEY_INAPP_ID, productId + "000");
        }
        // The pay id is the key the transaction is stored and later listed under.
        Utility.saveTransaction(payId, transaction);
    }

    /**
     * A paid purchase that never reached the server: the purchase screen's payload request was made, then the
     * store holds the purchase (the test hook), and the app went away before the receipt was sent.
     */
    private Purchase holdUnverifiedPurchase(String productId) throws Exception {
        AtomicReference<GoogleIAPRequest2> request = new AtomicReference<>();
        PPCore.getInstance().getGoogleIAPRequestInfoV3(productId, "t1", "p1", new ApiCallbackAdapter<GoogleIAPRequest2>() {
            @Override
            public void onSuccess(GoogleIAPRequest2 value) {
                request.set(value);
            }
        });
        waitFor(Duration.ofMillis(10), () -> request.get() != null);
        // The store is installed only after the request has answered.
        BillingClient.testStore = new PayingStore();
        // Holds an INAPP purchase for this app's package and account id; the returned purchase
        // gives the token the tests compare against.
        return BillingClient.testStore.hold(game.getPackageName(), productId, BillingClient.ProductType.INAPP,
                request.get().getObfuscatedAccountId());
    }

    /**
     * An error answer is prefixed with "error " so that a comparison against the expected list
     * shows it instead of failing to parse it.
     */
    private String retryWithCallback() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Utility.checkUnfinishedTransaction(new PPCallback() {
            public void onError(String json) { answer.set("error " + json); }
            public void onSuccess(String json) { answer.set(json); }
        });
        // Polls every 10 ms until the callback has answered.
        waitFor(Duration.ofMillis(10), () -> answer.get() != null);
        return answer.get();
    }
}
