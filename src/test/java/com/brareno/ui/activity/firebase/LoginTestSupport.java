package com.brareno.ui.activity.firebase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.stub.server.PlatformServer;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.CallbackManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * What the login tests share: the SDK started by the game against the platform server stand-in, and a login
 * screen started by Intent the way the game starts it (LOGIN callback first, then the activity).
 */
abstract class LoginTestSupport {

    PlatformServer server;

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
    public void startSdk() {
        UnityPlayer.sent.clear();
        FirebaseApp.resetForTests();
        FirebaseAuth.getInstance().signOut();
        CallbackManager.getAndRemove(CallbackManager.LOGIN);
        server = PlatformServer.start();

        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        PPConfig config = new PPConfig();
        config.appId = 1;
        config.serverUrl = server.url();
        PPImpl.init(game, config, new PPDelegate() {
            @Override
            public void onRetryUnfinishedPurchaseStart() {
            }

            @Override
            public void onRetryUnfinishedPurchaseEnd() {
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts a login screen as the game does and waits (at most 5 s) for the LOGIN callback's answer. */
    Activity login(Class<? extends Activity> screen, String action, Answer answer) throws InterruptedException {
        Activity activity = start(screen, action, answer);
        for (long end = System.currentTimeMillis() + 5000; !answer.answered() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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

    /** The SDK has no stop: to see the state before PPImpl.init, the two singletons it makes are cleared. */
    static void clearSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{PPImpl.class, PPCore.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
