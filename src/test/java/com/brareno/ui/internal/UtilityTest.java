/*
 * Covers the Utility helpers against a started SDK. The areas are the instance check, agreement
 * flags, saved ONE store transactions and their hash, transaction removal through the server's
 * finish-purchase call, config enum mapping, login error strings, last-played text, JSON helpers,
 * the domestic IP check and the SSL error dialog. Each test starts with ONE store as the payment
 * store and a guest login. ONE store means transactions are kept in that store's shared
 * preference, and the guest login gives generateTransaction a logged-in member id to write.
 */
package com.brareno.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.text.format.DateFormat;

import com.brareno.SdkTestSupport;
import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.core.PlatformCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.ErrorCode;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest extends SdkTestSupport {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    private UnityPlayerActivity game;

    @Before
    public void setUp() {
        config.optionalConfig.pg = PPConfig.PG.ONESTORE; // the store that keeps its transactions on the device
        game = startSdk(EMPTY_DELEGATE);
        loginAsGuest();
    }

    @Test
    public void loginCheckIsFalseOnceTheSdkIsGone() {
        // The check holds while the SDK is started and logged in, and fails once clearSdk removes
        // the instance.
        assertTrue(Utility.checkValidInstance(true));
        clearSdk();
        assertFalse(Utility.checkValidInstance(true));
    }

    @Test
    public void agreementFlagsWrittenAreReadBack() {
        // A fresh start has no agreements saved.
        assertFalse(Utility.isAgreeAllEula());

        // Setting the policy flag turns on both the privacy and mobile-service flags, which is
        // enough for isAgreeAllEula. The first two advertise arguments become the advertise flag
        // and the night flag.
        Utility.setAgreePolicyMobilePrivacy(true);
        Utility.setAgreeAdvertise(true, false, 1700000000000L);
        assertTrue(Utility.isAgreePrivacyEula());
        assertTrue(Utility.isAgreeMobileServiceEula());
        assertTrue(Utility.isAgreeAllEula());
        assertTrue(Utility.isAdvertiseTerm());
        assertFalse(Utility.isAdvertiseNightTerm());

        // Clearing the policy flag clears the all-agreement result. After setAgreeAdvertiseLocal,
        // isAgreeAllEula reads true again while the policy flag stays cleared.
        Utility.setAgreePolicyMobilePrivacy(false);
        assertFalse(Utility.isAgreeAllEula());
        Utility.setAgreeAdvertiseLocal(false, true, 1700000000000L);
        assertTrue(Utility.isAgreeAllEula());
        assertFalse(Utility.isAdvertiseTerm());
        assertTrue(Utility.isAdvertiseNightTerm());
    }

    @Test
    public void savedTransactionPassesTheHashCheckUntilChanged() {
        // generateTransaction adds the app id "1" and the logged-in member id, and leaves no
        // private-key entry in the map.
        TreeMap<String, String> transaction = Utility.generateTransaction(newTransaction("P1"));
        assertEquals("1", transaction.get(Utility.TOKENKEY_APP_ID));
        assertEquals(String.valueOf(PPCore.getInstance().getLoginMember().getMemberId()), transaction.get(Utility.TOKENKEY_MEMBER_ID));
        assertFalse(transaction.containsKey(Utility.TOKENKEY_PRIVATE_KEY));

        Utility.saveTransaction("P1", transaction);
        TreeMap<String, String> saved = Utility.getTransactionMap("P1");
        // The saved map reads back equal to the generated one.
        assertEquals(transaction, saved);
        assertTrue(Utility.checkHash(saved));
        assertEquals(transaction, saved); // the check leaves the map as it was

        // Changing any hashed field, here the product, makes the hash check fail.
        saved.put(Utility.TOKENKEY_INAPP_ID, "gem_1000");
        assertFalse(Utility.checkHash(saved));
    }

    @Test
    public void removeTransactionFinishesThePurchaseAndDropsIt() throws Exception {
        Utility.saveTransaction("P1", Utility.generateTransaction(newTransaction("P1")));
        Utility.saveTransaction("P2", Utility.generateTransaction(newTransaction("P2")));

        // Removal calls the server's finish-purchase with the pay id and drops P1 later, hence the
        // wait; P2 is left in place.
        Utility.removeTransaction("P1");
        waitFor(() -> Utility.getTransactionMap("P1") == null);

        assertEquals("P1", server.calls(PPCore.PATH_FINISH_PURCHASE).get(0).get("pay_id"));
        assertEquals("P2", Utility.getTransactionMap("P2").get(Utility.TOKENKEY_PAY_ID));
    }

    @Test
    public void transactionListEdgeCases() throws Exception {
        Context ctx = PPCore.getInstance().getCtx();
        String prefName = Utility.sharedPreferenceName();
        // With ONE store as the store, transactions live under ONE store's preference name.
        assertEquals(Utility.TOKENKEY_SHARED_ONESTORE_TRANSACTION, prefName);

        // nothing stored, or an empty list: no transactions
        assertTrue(Utility.getTransactionListMap().isEmpty());
        assertNull(Utility.getTransactionMap("P1"));
        // A whitespace-only object reads as no transactions, and the stored value then reads back
        // as {}.
        Utility.setPref(ctx, prefName, "{            }");
        assertTrue(Utility.getTransactionListMap().isEmpty());
        assertEquals("{}", Utility.getPref(ctx, prefName));

        // an empty entry counts as none: it is finished with the server and dropped
        Utility.saveTransaction("P10", new TreeMap<String, String>());
        // getTransactionMap returns null for the empty entry at once; the finish call and the drop
        // happen later, hence the wait below.
        assertNull(Utility.getTransactionMap("P10"));
        waitFor(() -> Utility.getTransactionListMap().isEmpty());
        assertEquals("P10", server.calls(PPCore.PATH_FINISH_PURCHASE).get(0).get("pay_id"));
    }

    @Test
    public void checkEnumPropertiesMapsEachKey() {
        // Each row is a key, a raw value and the expected result. Enum keys map an int to their
        // constant. A value with no matching constant (target market 1) and a non-enum key
        // (app_id) come back unchanged.
        Object[][] table = {
                {"external_platform_code", 0, PlatformCode.KAKAO}, {"external_platform_code", 4, PlatformCode.BAND},
                {"log_level", 0, LogLevel.DEBUG}, {"log_level", 1, LogLevel.ERROR},
                {"target_server", 2, PPConfig.ApiServer.REAL}, {"target_server", 6, PPConfig.ApiServer.NEON_DEV},
                {"android_screen_orientation", 1, PPConfig.ScreenOrientation.PORTRAIT},
                {"android_csboard_orientation", 2, PPConfig.ScreenOrientation.SENSOR_LANDSCAPE},
                {"android_target_market", 0, PPConfig.PG.GOOGLEPLAY}, {"android_target_market", 5, PPConfig.PG.ONESTORE},
                {"android_target_market", 1, 1}, {"app_id", 7, 7},
        };
        for (Object[] row : table) {
            // A failure message names the row as key=value.
            assertEquals(row[0] + "=" + row[1], row[2], Utility.checkEnumProperties((String) row[0], row[1]));
        }
    }

    @Test
    public void loginErrorStringFollowsTheCode() {
        Context ctx = PPCore.getInstance().getCtx();
        // The access-token error shows the auto-login auth-member text, and register-require shows
        // its own text. An error with no login text, such as pay verify, gives null.
        assertEquals(ctx.getString(com.brareno.ui.R.string.pp_pmang_error_msg_auto_login_auth_member),
                Utility.getLoginErrorString(ctx, new ApiFailException(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN)));
        assertEquals(ctx.getString(com.brareno.ui.R.string.pp_pmang_error_msg_auth_register_require),
                Utility.getLoginErrorString(ctx, new ApiFailException(ErrorCode.API_ERR_AUTH_REGISTER_REQUIRE)));
        assertNull(Utility.getLoginErrorString(ctx, new ApiFailException(ErrorCode.API_ERR_PAY_VERIFY)));
    }

    @Test
    public void lastPlayedText() {
        // Start of today, with the milliseconds left as they were.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long today = midnight.getTimeInMillis();
        Date longAgo = new Date(today - 20 * DAY);

        // Null counts as today.
        assertEquals("Today", Utility.getLastPlayedTxt(new Date()));
        assertEquals("Today", Utility.getLastPlayedTxt(null));
        // One hour before midnight falls on the previous calendar day.
        assertEquals("Yesterday", Utility.getLastPlayedTxt(new Date(today - 3600000L)));
        // Two days and one hour before midnight is three calendar days back, so the count is in
        // calendar days, not 24-hour spans.
        assertEquals("3 days ago", Utility.getLastPlayedTxt(new Date(today - 2 * DAY - 3600000L)));
        // At 20 days back, the text is the date itself in yyyy.MM.dd form.
        assertEquals(DateFormat.format("yyyy.MM.dd", longAgo).toString(), Utility.getLastPlayedTxt(longAgo));
    }

    @Test
    public void jsonHelpers() throws Exception {
        // The order data, signature and payload are wrapped as the first element of an "orders"
        // array.
        JSONObject order = new JSONObject(Utility.convertToGoogleOrder("{\"productId\":\"gold_100\"}", "sig", "payload"))
                .getJSONArray("orders").getJSONObject(0);
        assertEquals("{\"productId\":\"gold_100\"}", order.getString("signedData"));
        assertEquals("sig", order.getString("signature"));
        assertEquals("payload", order.getString("developerPayload"));
        // The two-argument form leaves out developerPayload.
        assertFalse(new JSONObject(Utility.convertToGoogleOrder("data", "sig"))
                .getJSONArray("orders").getJSONObject(0).has("developerPayload"));

        // Numbers come back as Integer values; input that is not JSON, or is empty, gives an empty
        // map.
        Map<String, Object> map = Utility.convertJSONStrimg("{\"a\":1,\"b\":\"x\"}");
        assertEquals(1, map.get("a"));
        assertEquals("x", map.get("b"));
        assertTrue(Utility.convertJSONStrimg("not json").isEmpty());
        assertTrue(Utility.convertJSONStrimg("").isEmpty());
    }

    @Test
    public void domesticIpFollowsTheAccessTokenCountry() throws Exception {
        // The domestic check follows the country in the access token from the test server. After
        // switching to US, a new guest login makes the check false.
        assertTrue(Utility.isDomesticIP());

        server.country = "US";
        loginAsGuest();
        assertFalse(Utility.isDomesticIP());
    }

    @Test
    public void sslErrorPopupShowsTheExpiredMessage() {
        AtomicInteger clicked = new AtomicInteger();
        // An expired-certificate error, with a certificate valid from epoch to one day later.
        SslError error = new SslError(SslError.SSL_EXPIRED, new SslCertificate("CN=a", "CN=b", new Date(0), new Date(DAY)), "https://a");
        Utility.showSSLErrorPopup(game, error, (dialog, which) -> clicked.set(which));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog message is the expired text followed by the continue text.
        assertEquals(game.getString(com.brareno.ui.R.string.pp_ssl_error_expired_message)
                + game.getString(com.brareno.ui.R.string.pp_ssl_error_continue_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click listener has fired before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked.get());
    }

    /**
     * Only the pay id, product and time are filled in; generateTransaction adds the rest.
     */
    private static TreeMap<String, String> newTransaction(String payId) {
        TreeMap<String, String> transaction = new TreeMap<>();
        transaction.put(Utility.TOKENKEY_PAY_ID, payId);
        transaction.put(Utility.TOKENKEY_INAPP_ID, "gem_10");
        transaction.put(Utility.TOKENKEY_CURRENT_TIME, "1700000000000");
        return transaction;
    }
}
