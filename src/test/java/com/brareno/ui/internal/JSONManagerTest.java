/*
 * Pins the JSON error bodies that JSONManager.composeDelegateMsg builds from a Firebase auth
 * exception, an API failure, any other throwable, null, or a default code merged with a map of
 * entries. Every body holds result_code and result_msg. Entries from a map are written after the
 * composed ones and replace them.
 */
package com.brareno.ui.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.internal.util.Util;
import com.google.firebase.auth.FirebaseAuthException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONManagerTest {

    @Test
    public void errorShapeFollowsTheKindOfFailure() throws Exception {
        // ERROR_CREDENTIAL_ALREADY_IN_USE gets its own number, 603, with the Firebase code name as
        // the message. ERROR_WEB_CONTEXT_CANCELED gets 600 but still keeps its name.
        assertEquals("{\"result_code\":603,\"result_msg\":\"ERROR_CREDENTIAL_ALREADY_IN_USE\"}",
                JSONManager.composeDelegateMsg(new FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE", "in use")));
        assertEquals("{\"result_code\":600,\"result_msg\":\"ERROR_WEB_CONTEXT_CANCELED\"}",
                JSONManager.composeDelegateMsg(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "cancelled")));
        // An ApiFailException gives its ErrorCode's number and name.
        assertEquals("{\"result_code\":" + ErrorCode.API_ERR_AUTH_MEMBER.code + ",\"result_msg\":\"API_ERR_AUTH_MEMBER\"}",
                JSONManager.composeDelegateMsg(new ApiFailException(ErrorCode.API_ERR_AUTH_MEMBER)));
        // Any other throwable gets 600 with its toString text, class name included, as the
        // message.
        JSONObject plain = new JSONObject(JSONManager.composeDelegateMsg(new IllegalStateException("boom")));
        assertEquals(600, plain.getInt("result_code"));
        assertEquals("java.lang.IllegalStateException: boom", plain.getString("result_msg"));
        // A null failure still gives a body: 600 with UNKNOWN_EXCEPTION.
        assertEquals("{\"result_code\":600,\"result_msg\":\"UNKNOWN_EXCEPTION\"}", JSONManager.composeDelegateMsg(null));
    }

    @Test
    public void extraEntriesComeLastAndReplaceTheComposedOnes() throws Exception {
        // As a login screen reports a missing user: its own code and message, and an explicit null list.
        Map<String, Object> data = Util.newMap();
        data.put("result_code", 601);
        data.put("result_msg", "ERROR_USER_NOT_FOUND");
        data.put("conflict_list", null);
        // The map's 601 and message replace the default 600. The null list is kept as an explicit
        // JSON null, so the body has exactly three keys.
        JSONObject userNotFound = new JSONObject(JSONManager.composeDelegateMsg(600, data));
        assertEquals(601, userNotFound.getInt("result_code"));
        assertEquals("ERROR_USER_NOT_FOUND", userNotFound.getString("result_msg"));
        assertTrue(userNotFound.isNull("conflict_list"));
        assertEquals(3, userNotFound.length());

        Map<String, Object> message = Util.newMap();
        message.put("result_msg", "link failed");
        // Only result_msg is overridden here, so the code stays the 600 composed from the plain
        // exception.
        assertEquals("{\"result_code\":600,\"result_msg\":\"link failed\"}",
                JSONManager.composeDelegateMsg(new IllegalStateException("x"), message));
    }
}
