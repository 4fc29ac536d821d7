/*
 * Drives PPBillingActivity under Robolectric and checks what one purchase attempt leaves behind:
 * the calls recorded by the test server and the messages sent to Unity. Most tests launch the
 * activity by Intent through startPurchase, wait until it is finishing, then read UnityPlayer.sent
 * through unityMessage or hasUnityMessage. BillingClient.testStore is static state shared by every
 * test. Left null, the billing flow ends cancelled, as the first test expects. Set to a
 * PayingStore, the store pays and holds what it sold. setUp and tearDown both reset it, so a
 * paying store never carries over into another test.
 */
package com.brareno.ui.internal.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brareno.PayingStore;
import com.brareno.SdkTestSupport;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.PPImpl;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PPBillingActivityTest extends SdkTestSupport {

    /**
     * The game activity from startSdk. It is the Intent source for startPurchase and gives the
     * package name under which a test holds purchases.
     */
    private UnityPlayerActivity game;

    /**
     * The store is cleared before startSdk, so the SDK starts against the unpaid store. The guest
     * login is needed because, without it, the server refuses the purchase request (see
     * payloadErrorFromServerIsReported).
     */
    @Before
    public void setUp() {
        BillingClient.testStore = null;
        game = startSdk(EMPTY_DELEGATE);
        loginAsGuest();
    }

    /**
     * testStore is static and so outlives the test instance. Clearing it here keeps a PayingStore
     * from reaching later test classes run in the same JVM.
     */
    @After
    public void tearDown() {
        BillingClient.testStore = null;
    }

    /**
     * Even when cancelled, the purchase request is sent with the product and the "p1" payload that
     * startPurchase always adds. Register is never called. ErrorCode codes are strings, so each is
     * parsed before comparing with the JSON int.
     */
    @Test
    public void unpaidPurchaseReportsUserCancelAndFinishes() throws Exception {
        PPBillingActivity activity = startPurchase("gold_100", "t1");
        waitFor(activity::isFinishing);

        Map<String, String> request = server.calls(PPCore.PATH_GOOGLE_IAP_REQUEST).get(0);
        assertEquals("gold_100", request.get("inapp_id"));
        assertEquals("p1", request.get("user_payload"));
        assertTrue(server.calls(PPCore.PATH_GOOGLE_IAP_REGISTER).isEmpty());
        JSONObject fail = unityMessage("onPurchaseFail");
        assertEquals(Integer.parseInt(ErrorCode.API_ERR_PAY_USER_CANCEL.code), fail.getInt("result_code"));
        assertEquals("gold_100", fail.getString("product_id"));
    }

    /**
     * The pay_id that the register call sent must match the one reported to Unity.
     * PPBillingUtil.purchaseTokenMap must map that pay_id to the held purchase's token.
     */
    @Test
    public void paidPurchaseIsVerifiedAndReported() throws Exception {
        BillingClient.testStore = new PayingStore();
        PPBillingActivity activity = startPurchase("gold_100", "t1");
        waitFor(activity::isFinishing);

        // Index 0 is the purchase this flow made, since setUp left the store empty.
        Purchase held = BillingClient.testStore.held(BillingClient.ProductType.INAPP).get(0);
        String payId = server.calls(PPCore.PATH_GOOGLE_IAP_REGISTER).get(0).get("pay_id");
        JSONObject purchase = unityMessage("onPurchase");
        assertEquals("gold_100", purchase.getString("product_id"));
        assertEquals(payId, purchase.getString("pay_id"));
        assertEquals(held.getPurchaseToken(), purchase.getString("purchase_token"));
        assertEquals("p1", purchase.getString("user_payload"));
        assertEquals(held.getPurchaseToken(), PPBillingUtil.purchaseTokenMap.get(payId));
        assertFalse(hasUnityMessage("onPurchaseFail"));
    }

    /**
     * Marking vip_month as a subscription on the server makes the purchase go out as "subs". The
     * acknowledgement is awaited on its own, because it need not be done when the activity
     * finishes.
     */
    @Test
    public void paidSubscriptionIsAcknowledged() throws Exception {
        server.subscriptionProducts.add("vip_month");
        BillingClient.testStore = new PayingStore();
        PPBillingActivity activity = startPurchase("vip_month", "t1");
        waitFor(activity::isFinishing);

        assertEquals("subs", unityMessage("onPurchase").getString("product_type"));
        waitFor(() -> BillingClient.testStore.held(BillingClient.ProductType.SUBS).get(0).isAcknowledged());
    }

    @Test
    public void heldSubscriptionOfTheProductStopsThePurchase() throws Exception {
        BillingClient.testStore = new PayingStore();
        // A subscription to the same product is held before the purchase starts, with no account
        // id.
        BillingClient.testStore.hold(game.getPackageName(), "vip_month", BillingClient.ProductType.SUBS, null);
        PPBillingActivity activity = startPurchase("vip_month", "t1");
        waitFor(activity::isFinishing);

        // The held subscription stops the attempt with NEED_VERIFY before any purchase request
        // reaches the server.
        assertEquals(Integer.parseInt(ErrorCode.API_ERR_PAY_NEED_VERIFY.code), unityMessage("onPurchaseFail").getInt("result_code"));
        assertTrue(server.calls(PPCore.PATH_GOOGLE_IAP_REQUEST).isEmpty());
    }

    @Test
    public void payloadErrorFromServerIsReported() throws Exception {
        PPImpl.init(game, config, EMPTY_DELEGATE); // a new start: nobody is logged in, the server refuses the purchase request
        PPBillingActivity activity = startPurchase("gold_100", "t1");
        waitFor(activity::isFinishing);

        JSONObject fail = unityMessage("onPurchaseFail");
        assertEquals(Integer.parseInt(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code), fail.getInt("result_code"));
        assertEquals("gold_100", fail.getString("product_id"));
    }

    /**
     * Without INAPP_ID, one idle of the main looper is enough for the activity to finish. Nothing
     * is sent to the server and no Unity message of any event is sent.
     */
    @Test
    public void missingInappIdFinishesWithoutPurchase() throws Exception {
        PPBillingActivity activity = startPurchase(null, "t1");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue(server.calls(PPCore.PATH_GOOGLE_IAP_REQUEST).isEmpty());
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    /**
     * The wait is on the log send, which arrives after start. The log's json carries the logged-in
     * guest's member id.
     */
    @Test
    public void missingUserTidSendsLogAndFinishes() throws Exception {
        PPBillingActivity activity = startPurchase("gold_100", null);
        waitFor(() -> !server.logSends().isEmpty());

        assertTrue(activity.isFinishing());
        Map<String, String> log = server.logSends().get(0);
        assertEquals("Billing", log.get("type"));
        assertEquals(PPCore.getInstance().getLoginMember().getMemberId(), new JSONObject(log.get("json")).getLong("member_id"));
        assertTrue(server.calls(PPCore.PATH_GOOGLE_IAP_REQUEST).isEmpty());
    }

    @Test
    public void createMarketExceptionMapsBillingCodes() throws Exception {
        // get() creates the activity without running its lifecycle, so no purchase starts. The
        // private createMarketException is reached by reflection.
        PPBillingActivity activity = Robolectric.buildActivity(PPBillingActivity.class).get();
        Method create = PPBillingActivity.class.getDeclaredMethod("createMarketException", int.class);
        create.setAccessible(true);
        // Each row pairs a billing response code with the ErrorCode it must become. Both 0 and 2
        // map to API_ERR_PAY_GOOGLE_UNKNOWN.
        Object[][] table = {
                {-1005, ErrorCode.API_ERR_PAY_USER_CANCEL}, {-1004, ErrorCode.API_ERR_USING_NONCONSUMABLE},
                {1, ErrorCode.API_ERR_USING_NONCONSUMABLE}, {3, ErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED},
                {4, ErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE}, {5, ErrorCode.API_ERR_PAY_GOOGLE_DEVELOPER},
                {6, ErrorCode.API_ERR_PAY_GOOGLE_ERROR}, {7, ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED},
                {8, ErrorCode.API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED}, {9, ErrorCode.API_ERR_DUPLICATED_ASYNCPROCESS},
                {0, ErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN}, {2, ErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN},
        };
        for (Object[] row : table) {
            // The row value is cast to Integer so invoke passes it to the int parameter. The
            // assertion message names the code, so a failing row is identifiable.
            MarketFailException e = (MarketFailException) create.invoke(activity, (Integer) row[0]);
            assertEquals("code " + row[0], ((ErrorCode) row[1]).code, e.resultCode);
        }
    }

    /** The game starts the purchase screen by Intent; a null extra is left out. */
    private PPBillingActivity startPurchase(String inappId, String userTid) {
        Intent intent = new Intent(game, PPBillingActivity.class);
        if (inappId != null) {
            intent.putExtra("INAPP_ID", inappId);
        }
        if (userTid != null) {
            intent.putExtra("USER_TID", userTid);
        }
        intent.putExtra("USER_PAYLOAD", "p1");
        // Under Robolectric this only records the Intent. getNextStartedActivity returns it, and
        // setup() runs create through resume, which begins the purchase.
        game.startActivity(intent);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PPBillingActivity.class, started).setup().get();
    }

    private static boolean hasUnityMessage(String event) {
        for (String message : UnityPlayer.sent) {
            // The trailing "|" matters: the prefix "main|onPurchase|" does not match an
            // "onPurchaseFail" message.
            if (message.startsWith("main|" + event + "|")) {
                return true;
            }
        }
        return false;
    }

    /** The JSON body of the first Unity message of the event ("main|event|1|1|{...}"). */
    private static JSONObject unityMessage(String event) throws Exception {
        for (String message : UnityPlayer.sent) {
            if (message.startsWith("main|" + event + "|")) {
                // A limit of 5 keeps any "|" inside the JSON in the last part. For example,
                // "main|onPurchase|1|1|{...}" gives "{...}" at index 4.
                return new JSONObject(message.split("\\|", 5)[4]);
            }
        }
        throw new AssertionError("no " + event + " in " + UnityPlayer.sent);
    }
}
