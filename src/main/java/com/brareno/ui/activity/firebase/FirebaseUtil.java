/*
 * Reports a Firebase sign-in failure as one JSON record with the app id, the member id when
 * someone is logged in, the code, message and place of the error, the time, and the OS version and
 * device model. The record goes to PPCore's custom log send under the name "Firebase". When the
 * SDK has not started, only a local log line is written.
 */
package com.brareno.ui.activity.firebase;

import android.os.Build;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;

import org.json.JSONObject;

/**
 * Reports Firebase sign-in failures to the platform's log collector.
 */
public class FirebaseUtil {

    private FirebaseUtil() {
    }

    /**
     * Sends the error with where it happened as a "Firebase" log, when the SDK has started.
     */
    public static void sendElkFirebaseError(String errorCode, String errorMessage, String where) {
        PPCore core = PPCore.getInstance();
        // Without a core there is no app id to send, so nothing leaves the device.
        if (core == null) {
            PPLog.e("sendElkFirebaseError: PPCore is null, " + where + " : " + errorMessage);
            return;
        }

        try {
            JSONObject elkObject = new JSONObject();
            elkObject.put("error_app", core.getConfig().appId);
            // With no login member the member_id key is left out, not set to null.
            if (core.getLoginMember() != null) {
                elkObject.put("member_id", core.getLoginMember().getMemberId());
            }
            elkObject.put("error_code", errorCode);
            elkObject.put("error_message", errorMessage);
            elkObject.put("error_where", where);
            // Milliseconds since the epoch, taken from the device clock.
            elkObject.put("error_time", System.currentTimeMillis());
            elkObject.put("os_ver", Build.VERSION.RELEASE);
            elkObject.put("device_model", Build.MODEL);

            core.executeElk_CustomSend("Firebase", elkObject.toString());
        } catch (Exception e) {
            PPLog.e("sendElkFirebaseError is failed", e);
        }
    }
}
