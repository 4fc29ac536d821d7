package com.brareno.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brareno.SdkTestSupport;
import com.brareno.base.PPBase;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.PPImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSecurityValidatorTest extends SdkTestSupport {

    private static final String INVALID_PREFIX = "main|" + JSONManager.EVENT_INVALID_APP_SIGNATURE + "|1|1|";
    private static final String INVALID_MESSAGE = INVALID_PREFIX
            + "{\"result_code\":104,\"result_msg\":\"API_ERR_AUTH_APP_SIGNATURE_INVALID\"}";
    /** A config whose list lacks this app's signature. */
    private static final String OTHER_CONFIG = "{\"check\":{\"signatures\":[\"00ff\"]}}";

    private Activity activity;

    @Before
    public void setUp() {
        resetCheck();
        activity = newGame();
    }

    @Test
    public void startAgainstTheServerIsRefused() {
        PPImpl.init(activity, config, null);
        waitFor(() -> !invalidMessages().isEmpty());

        assertEquals(List.of(INVALID_MESSAGE), invalidMessages());
        assertEquals("", PPDataCacheManager.getString("app_config", ""));
    }

    @Test
    public void serverDownChecksCachedConfig() {
        server.stop();

        // A cached config that lacks the signature: invalid.
        PPBase.initialize(activity);
        PPDataCacheManager.putString("app_config", OTHER_CONFIG);
        PPImpl.init(activity, config, null);
        waitFor(() -> !invalidMessages().isEmpty());
        assertEquals(List.of(INVALID_MESSAGE), invalidMessages());

        // No cached config: no verdict.
        resetCheck();
        PPDataCacheManager.remove("app_config");
        PPImpl.init(activity, config, null);
        waitForCheckFailure();
        assertEquals(0, invalidMessages().size());
    }

    @Test
    public void failuresOtherThanUnreachableServerAreInvalid() {
        // The server answers an error: Unity gets it.
        server.appConfigError = ErrorCode.API_ERR_UNKNOWN;
        PPImpl.init(activity, config, null);
        waitFor(() -> !invalidMessages().isEmpty());
        assertEquals(List.of(INVALID_PREFIX + "{\"result_code\":999,\"result_msg\":\"API_ERR_UNKNOWN\"}"),
                invalidMessages());

        // Server down and a cached config that can't be read: invalid with the generic code.
        resetCheck();
        server.stop();
        PPDataCacheManager.putString("app_config", "not a config");
        PPImpl.init(activity, config, null);
        waitFor(() -> !invalidMessages().isEmpty());
        assertTrue(invalidMessages().get(0), invalidMessages().get(0).startsWith(INVALID_PREFIX + "{\"result_code\":600,"));
    }

    /** The validator is a singleton that remembers a passed check: each start below gets a fresh one. */
    private static void resetCheck() {
        setStatic(AppSecurityValidator.class, "instance", null);
        UnityPlayer.sent.clear();
        ShadowLog.clear();
    }

    private static List<String> invalidMessages() {
        List<String> list = new ArrayList<>();
        synchronized (UnityPlayer.sent) {
            for (String m : UnityPlayer.sent) {
                if (m.startsWith(INVALID_PREFIX)) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** The check logs its failed server call before it decides; its decision runs in the same main-thread task. */
    private static void waitForCheckFailure() {
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith("checkAppSignatureValidity fail")) {
                    return true;
                }
            }
            return false;
        });
    }
}
