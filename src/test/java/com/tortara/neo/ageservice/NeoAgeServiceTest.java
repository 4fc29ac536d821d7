/*
 * Checks the JSON that NeoAgeService.requestAgeRange passes to an IAgeRangeCallback: success with
 * lowerBound, upperBound and status, or failure with error and code. The service keeps static
 * state: its test mode, a fakeManager field read by reflection, and UnityPlayer.currentActivity.
 * setUp therefore turns test mode off and makes a fresh game before each test. request() idles the
 * main looper and then requires exactly one answer. answer() installs a chosen AgeSignalsResult,
 * to test how incomplete results are turned into JSON.
 */
package com.tortara.neo.ageservice;

import static com.brareno.SdkTestSupport.newGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NeoAgeServiceTest {

    @Before
    public void setUp() {
        // The test mode set by an earlier test would otherwise persist in the static service.
        NeoAgeService.disableTestMode();
        // Clearing first ensures the activity comes from this test's newGame.
        UnityPlayer.currentActivity = null;
        newGame();   // sets UnityPlayer.currentActivity
    }

    @Test
    public void isAvailableOnlyWithActivity() {
        // Availability follows currentActivity alone: true with the game set, false once it is
        // null.
        assertTrue(NeoAgeService.isAvailable());
        UnityPlayer.currentActivity = null;
        assertFalse(NeoAgeService.isAvailable());
    }

    @Test
    public void testModeStatuses() throws Exception {
        // Each setter replaces the previous mode. A verified user has no upper bound, so it is
        // reported as Integer.MAX_VALUE.
        NeoAgeService.setTestModeVerified();
        assertTrue(NeoAgeService.isTestModeEnabled());
        assertRange(request(), 18, Integer.MAX_VALUE, "verified");

        NeoAgeService.setTestModeSupervised(13, 15);
        assertRange(request(), 13, 15, "supervised");

        NeoAgeService.setTestModeDeclared(16, 17);
        assertRange(request(), 16, 17, "declared");

        NeoAgeService.setTestModeUnknown();
        JSONObject unknown = request();
        // The unknown answer uses -1 for both bounds and is not declined, and its installId and
        // mostRecentApprovalDate are JSON null.
        assertRange(unknown, -1, -1, "unknown");
        assertFalse(unknown.getBoolean("isDeclined"));
        assertTrue(unknown.isNull("installId"));
        assertTrue(unknown.isNull("mostRecentApprovalDate"));
    }

    @Test
    public void withoutTestModeThePlayStoreErrorIsSent() throws Exception {
        NeoAgeService.setTestModeVerified();
        NeoAgeService.disableTestMode();
        assertFalse(NeoAgeService.isTestModeEnabled());

        // The expected error comes from calling the same factory's manager directly, so the test
        // follows whatever it fails with instead of fixing a message. code is the error code as a
        // string.
        AgeSignalsException expected = (AgeSignalsException) AgeSignalsManagerFactory.create(UnityPlayer.currentActivity)
                .checkAgeSignals(AgeSignalsRequest.builder().build()).getException();
        JSONObject json = request();
        assertFalse(json.getBoolean("success"));
        assertEquals(expected.getMessage(), json.getString("error"));
        assertEquals(String.valueOf(expected.getErrorCode()), json.getString("code"));
    }

    @Test
    public void withoutActivityAnErrorIsSent() throws Exception {
        // Even in test mode, a missing activity makes the request fail with code "-100".
        NeoAgeService.setTestModeVerified();
        UnityPlayer.currentActivity = null;

        JSONObject json = request();
        assertFalse(json.getBoolean("success"));
        assertEquals("-100", json.getString("code"));
    }

    @Test
    public void resultsWithMissingFields() throws Exception {
        // Supervised or declared without both bounds: unknown, -1/-1.
        answer(AgeSignalsResult.builder().setUserStatus(1).setAgeLower(13).build());
        assertRange(request(), -1, -1, "unknown");
        answer(AgeSignalsResult.builder().setUserStatus(5).setAgeUpper(17).build());
        assertRange(request(), -1, -1, "unknown");

        // Approval pending / denied pass their bounds on; without them the request fails.
        NeoAgeService.setTestModeApprovalPending(10, 12);
        assertRange(request(), 10, 12, "supervisedApprovalPending");
        NeoAgeService.setTestModeApprovalDenied(10, 12);
        assertRange(request(), 10, 12, "supervisedApprovalDenied");
        answer(AgeSignalsResult.builder().setUserStatus(3).build());
        JSONObject denied = request();
        assertFalse(denied.getBoolean("success"));
        assertEquals("-100", denied.getString("code"));

        // An unlisted status is unknown; no status at all is error "-1".
        answer(AgeSignalsResult.builder().setUserStatus(9).setAgeLower(1).setAgeUpper(2).build());
        assertRange(request(), -1, -1, "unknown");
        answer(AgeSignalsResult.builder().build());
        JSONObject noStatus = request();
        assertFalse(noStatus.getBoolean("success"));
        assertEquals("-1", noStatus.getString("code"));
    }

    /** Puts the service in test mode with a fake that answers result. */
    private static void answer(AgeSignalsResult result) throws Exception {
        // Test mode comes first. setNextAgeSignalsResult then replaces the answer it chose: status
        // 3 without bounds fails, where the unknown mode succeeds.
        NeoAgeService.setTestModeUnknown();
        // fakeManager is static, so it is read with a null instance.
        Field fake = NeoAgeService.class.getDeclaredField("fakeManager");
        fake.setAccessible(true);
        ((FakeAgeSignalsManager) fake.get(null)).setNextAgeSignalsResult(result);
    }

    private static JSONObject request() throws Exception {
        // The callback appends to a final list, since an anonymous class cannot assign a local.
        final List<String> results = new ArrayList<>();
        NeoAgeService.requestAgeRange(new IAgeRangeCallback() {
            @Override
            public void onResult(String json) {
                results.add(json);
            }
        });
        // Runs the main-looper tasks queued by the request, where the answer is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        // Requiring exactly one answer catches a callback that never came and one that came twice.
        assertEquals(1, results.size());
        return new JSONObject(results.get(0));
    }

    private static void assertRange(JSONObject json, int lower, int upper, String status) throws Exception {
        // The whole JSON is the failure message, so an error answer shows its code.
        assertTrue(json.toString(), json.getBoolean("success"));
        assertEquals(lower, json.getInt("lowerBound"));
        assertEquals(upper, json.getInt("upperBound"));
        assertEquals(status, json.getString("status"));
    }
}
