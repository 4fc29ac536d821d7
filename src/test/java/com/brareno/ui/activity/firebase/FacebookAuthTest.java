/*
 * Tests the FacebookAuth screen through LoginTestSupport. signin creates a member, link attaches
 * the credential to the current guest member, and conflicts come back as error JSON. Guest login,
 * Firebase sign-out and an AppleAuth sign-in are combined to set who is logged in before the
 * screen runs. The nested shadow hides the facebook_client_token string, so one test can check
 * that the screen then finishes without answering or calling the server.
 */
package com.brareno.ui.activity.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.res.Resources;

import com.brareno.core.internal.PPCore;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class FacebookAuthTest extends LoginTestSupport {

    @Test
    public void signinLogsIn() throws Exception {
        Answer answer = new Answer();
        Activity screen = login(FacebookAuth.class, "signin", answer);

        assertTrue(answer.successJson().has("member_id"));
        assertTrue(isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkOnAGuestKeepsTheMember() throws Exception {
        // Keeps the guest's member id to compare with what the link answers.
        long guest = guestLogin();

        Answer answer = new Answer();
        login(FacebookAuth.class, "link", answer);

        // Linking keeps the guest's member id instead of creating a new member.
        assertEquals(guest, answer.successJson().getLong("member_id"));
    }

    @Test
    public void linkingFacebookAgainLogsInOnceMore() throws Exception {
        long guest = guestLogin();
        login(FacebookAuth.class, "link", new Answer());

        Answer again = new Answer();
        Activity screen = login(FacebookAuth.class, "link", again);

        assertEquals(guest, again.successJson().getLong("member_id"));
        // Linking a credential already on this member is answered as success, not as an error.
        assertTrue(again.error == null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkingAnAccountAnotherUserHoldsGivesTheServersConflictList() throws Exception {
        Answer owner = new Answer();
        login(FacebookAuth.class, "signin", owner);
        long holder = owner.successJson().getLong("member_id");
        // Signs the holder out so the guest login that follows starts a different member.
        FirebaseAuth.getInstance().signOut();
        guestLogin();

        Answer answer = new Answer();
        login(FacebookAuth.class, "link", answer);

        JSONObject error = answer.errorJson();
        // The result code comes from FirebaseErrorCode, and conflict_list names the member already
        // holding the credential.
        assertEquals(FirebaseErrorCode.ERROR_CREDENTIAL_ALREADY_IN_USE.code, error.getInt("result_code"));
        JSONArray conflicts = error.getJSONArray("conflict_list");
        assertEquals(1, conflicts.length());
        assertEquals(holder, conflicts.getJSONObject(0).getLong("member_id"));
    }

    @Test
    @Config(shadows = FacebookAuthTest.ResourcesWithoutClientToken.class)
    public void withoutTheClientTokenSettingTheScreenFinishes() throws Exception {
        Answer answer = new Answer();
        Activity screen = start(FacebookAuth.class, "signin", answer);

        assertTrue(screen.isFinishing());
        assertFalse(answer.answered());
        // The server never receives a Firebase login call.
        assertTrue(server.calls(PPCore.PATH_FIREBASE_LOGIN).isEmpty());
    }

    @Test
    public void linkOnAUserWithAnAppleProviderIsNotProvided() throws Exception {
        // The current user has signed in with Apple before Facebook is linked.
        login(AppleAuth.class, "signin", new Answer());

        Answer answer = new Answer();
        login(FacebookAuth.class, "link", answer);

        // 600 is the generic error code, and Facebook is not added as a provider.
        assertEquals(600, answer.errorJson().getInt("result_code"));
        assertFalse(hasProvider(FacebookAuthProvider.PROVIDER_ID));
    }

    /** The app's resources without the facebook_client_token string (every other lookup as usual). */
    @Implements(Resources.class)
    public static class ResourcesWithoutClientToken extends ShadowResources {
        /**
         * The Resources instance this shadow belongs to, needed to reach its real getIdentifier.
         */
        @RealObject
        private Resources resources;

        @Implementation
        protected int getIdentifier(String name, String defType, String defPackage) {
            if ("facebook_client_token".equals(name)) {
                // 0 is the id Android returns for a missing resource, so the screen sees no client
                // token.
                return 0;
            }
            // The @Direct reflector calls the real getIdentifier, bypassing this shadow, so other
            // names resolve as usual without recursing back here.
            return reflector(ResourcesReflector.class, resources).getIdentifier(name, defType, defPackage);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            int getIdentifier(String name, String defType, String defPackage);
        }
    }
}
