/*
 * Checks that a guest signin logs the SDK in and finishes the screen. It also checks that signing
 * out of Firebase and signing in as a guest again gets a different member id from the server.
 */
package com.brareno.ui.activity.firebase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestAuthTest extends LoginTestSupport {

    @Test
    public void signinLogsInAsANewMemberEachTime() throws Exception {
        assertFalse(isLogin());

        Answer first = new Answer();
        Activity screen = login(GuestAuth.class, "signin", first);
        long member = first.successJson().getLong("member_id");
        assertTrue(isLogin());
        assertTrue(screen.isFinishing());

        // After the sign-out, the next guest signin starts with no current Firebase user, and the
        // server answers with another member.
        FirebaseAuth.getInstance().signOut();
        Answer second = new Answer();
        login(GuestAuth.class, "signin", second);
        assertNotEquals(member, second.successJson().getLong("member_id"));
    }
}
