package com.brareno.ui.activity.firebase;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brareno.SdkTestSupport;
import com.brareno.core.PPCallback;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.CallbackManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the login tests share: the SDK started by the game against the platform server stand-in, and a login
 * screen started by Intent the way the game starts it (LOGIN callback first, then the activity).
 */
abstract class LoginTestSupport extends SdkTestSupport {

    /** The game's LOGIN callback: keeps the one answer it gets. */
    static class Answer implements PPCallback {
        volatile String success;
        volatile String error;

        @Override
        public void onError(String json) {
            error = json;
        }

        @Override
        public void onSuccess(String json) {
            success = json;
        }

        boolean answered() {
            return success != null || error != null;
        }

        JSONObject successJson() throws Exception {
            assertTrue("expected success, got error " + error, success != null);
            return new JSONObject(success);
        }

        JSONObject errorJson() throws Exception {
            assertTrue("expected error, got success " + success, error != null);
            return new JSONObject(error);
        }
    }

    @Before
    public void startLoginSdk() {
        CallbackManager.getAndRemove(CallbackManager.LOGIN);
        startSdk(EMPTY_DELEGATE);
    }

    /** Starts a login screen as the game does and waits (at most 5 s) for the LOGIN callback's answer. */
    Activity login(Class<? extends Activity> screen, String action, Answer answer) {
        Activity activity = start(screen, action, answer);
        waitFor(answer::answered);
        return activity;
    }

    /** Starts a login screen as the game does: the LOGIN callback first, then the activity by Intent. */
    static Activity start(Class<? extends Activity> screen, String action, Answer answer) {
        CallbackManager.put(CallbackManager.LOGIN, answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("SNS_ACTION", action);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in as a guest and returns the member the server made. */
    long guestLogin() throws Exception {
        Answer answer = new Answer();
        login(GuestAuth.class, "signin", answer);
        return answer.successJson().getLong("member_id");
    }

    /** Whether the signed-in Firebase user has an account of the provider. */
    static boolean hasProvider(String providerId) {
        for (UserInfo info : FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
            if (providerId.equals(info.getProviderId())) {
                return true;
            }
        }
        return false;
    }

    static boolean isLogin() {
        return ((PPImpl) PPImpl.getInstanceIfValid()).isLogin();
    }
}
