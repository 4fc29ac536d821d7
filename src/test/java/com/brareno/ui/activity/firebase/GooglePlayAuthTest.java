/*
 * Drives the Play Games login screen through its signin and link actions, registering the game's
 * LOGIN callback first and then starting the screen. Each test then checks the JSON the callback
 * received, the SDK's login state, the Firebase user's providers and whether the screen finished.
 * Steps within a test build on each other: guest logins, sign-outs and earlier links set up the
 * Firebase user that each later step runs against. The test server's recorded login calls and the
 * messages sent to Unity show which branches ran and which were skipped.
 */
package com.brareno.ui.activity.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brareno.core.internal.PPCore;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayAuthTest extends LoginTestSupport {

    @Test
    public void signinLogsIn() throws Exception {
        Answer answer = new Answer();
        Activity screen = login(GooglePlayAuth.class, "signin", answer);

        // A successful signin answers with JSON that carries the server's member_id.
        assertTrue(answer.successJson().has("member_id"));
        assertTrue(isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkOnAGuestAddsPlayGamesToTheSameMember() throws Exception {
        // The guest's member id is kept so the link can be shown to reuse that member rather than
        // make a new one.
        long guest = guestLogin();

        Answer answer = new Answer();
        login(GooglePlayAuth.class, "link", answer);

        // Linking answers success with the guest's own member id, not a new one.
        assertEquals(guest, answer.successJson().getLong("member_id"));
        assertTrue(hasProvider(PlayGamesAuthProvider.PROVIDER_ID));
    }

    @Test
    public void linkingAnAccountAnotherUserHoldsGivesTheServersConflictList() throws Exception {
        Answer owner = new Answer();
        // The first Play Games signin creates the server member that holds the account. After the
        // sign-out, a new guest tries to link that same account, so Firebase reports the
        // credential as in use.
        login(GooglePlayAuth.class, "signin", owner);
        long holder = owner.successJson().getLong("member_id");
        FirebaseAuth.getInstance().signOut();
        guestLogin();

        Answer answer = new Answer();
        Activity screen = login(GooglePlayAuth.class, "link", answer);

        JSONObject error = answer.errorJson();
        // The error carries the Firebase code's number, its name as the message, and the server's
        // list of members holding the credential: here exactly the one from the first signin.
        assertEquals(FirebaseErrorCode.ERROR_CREDENTIAL_ALREADY_IN_USE.code, error.getInt("result_code"));
        assertEquals("ERROR_CREDENTIAL_ALREADY_IN_USE", error.getString("result_msg"));
        JSONArray conflicts = error.getJSONArray("conflict_list");
        assertEquals(1, conflicts.length());
        assertEquals(holder, conflicts.getJSONObject(0).getLong("member_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkErrorBranches() throws Exception {
        // Play Games already on the user: the link failure is taken as done and the server login runs again.
        long member = guestLogin();
        // The first link adds Play Games to the guest, so the second link below is the one whose
        // Firebase failure is under test.
        login(GooglePlayAuth.class, "link", new Answer());
        Answer again = new Answer();
        login(GooglePlayAuth.class, "link", again);
        assertEquals(member, again.successJson().getLong("member_id"));

        // A user with an Apple provider: refused before any Play Games sign-in.
        FirebaseAuth.getInstance().signOut();
        login(AppleAuth.class, "signin", new Answer());
        // The server's login call count is taken before the refused link, so the check below
        // proves the refusal made no further login call.
        int loginCalls = server.calls(PPCore.PATH_FIREBASE_LOGIN).size();
        Answer apple = new Answer();
        login(GooglePlayAuth.class, "link", apple);
        // The refusal answers result code 600, and Play Games is not added to the Apple user.
        assertEquals(600, apple.errorJson().getInt("result_code"));
        assertFalse(hasProvider(PlayGamesAuthProvider.PROVIDER_ID));
        assertEquals(loginCalls, server.calls(PPCore.PATH_FIREBASE_LOGIN).size());
    }

    @Test
    public void beforeTheStartPlayGamesAndFacebookFinishAtOnceAndUnityIsToldToClose() throws Exception {
        // Dropping the started SDK makes each screen open with no valid instance.
        clearSdk();

        for (Class<? extends Activity> screen : Arrays.asList(GooglePlayAuth.class, FacebookAuth.class)) {
            Answer answer = new Answer();
            // Each screen finishes at once without answering the LOGIN callback.
            assertTrue(start(screen, "signin", answer).isFinishing());
            assertFalse(answer.answered());
        }
        // Each of the two screens sends Unity one single-part onForceClose message with code 505.
        assertEquals(Collections.nCopies(2, "main|onForceClose|1|1|{\"result_code\":505,\"result_msg\":\"ANR_INSTANCE_ERR\"}"),
                UnityPlayer.sent);
        // No Firebase user is signed in afterwards.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
