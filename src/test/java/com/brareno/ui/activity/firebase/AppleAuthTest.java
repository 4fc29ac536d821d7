/*
 * Tests the AppleAuth screen through LoginTestSupport, collecting its result in an Answer. signin
 * logs in with a member id and finishes the screen, while link answers the generic error with
 * result code 600 and also finishes it.
 */
package com.brareno.ui.activity.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppleAuthTest extends LoginTestSupport {

    @Test
    public void signinLogsIn() throws Exception {
        Answer answer = new Answer();
        Activity screen = login(AppleAuth.class, "signin", answer);

        assertTrue(answer.successJson().has("member_id"));
        assertTrue(isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anyOtherActionEndsInTheGenericError() throws Exception {
        Answer answer = new Answer();
        Activity screen = login(AppleAuth.class, "link", answer);

        assertEquals("{\"result_code\":600,\"result_msg\":\"UNKNOWN_EXCEPTION\"}", answer.error);
        assertTrue(screen.isFinishing());
    }
}
