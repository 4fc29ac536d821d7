package com.brareno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.stub.server.PlatformServer;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.JSONManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share. Before each test a subclass gets the stand-ins cleared (Unity's messages, the Firebase app
 * and user) and the platform server stand-in started, with a config for it (appId 1); the server stops after the
 * test. The helpers start the SDK as the game does, wait on the main looper, log in for real and reset the
 * singletons that live across tests in one JVM.
 */
public abstract class SdkTestSupport {

    /** The game's delegate when it does nothing around the retry of unfinished purchases. */
    public static final PPDelegate EMPTY_DELEGATE = new PPDelegate() {
        public void onRetryUnfinishedPurchaseStart() { }
        public void onRetryUnfinishedPurchaseEnd() { }
    };

    protected PlatformServer server;
    protected PPConfig config;

    @Before
    public void startStandIns() {
        UnityPlayer.sent.clear();
        FirebaseApp.resetForTests();
        FirebaseAuth.getInstance().signOut();
        server = PlatformServer.start();
        config = new PPConfig();
        config.appId = 1;
        config.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The game's launcher activity starts, then the game starts the SDK with the config; answers the activity once the
     * start's app-signature check has refused (the server stand-in always does), with that message to Unity cleared.
     */
    protected UnityPlayerActivity startSdk(PPDelegate delegate) {
        UnityPlayerActivity game = newGame();
        PPImpl.init(game, config, delegate);
        waitFor(() -> String.join("\n", UnityPlayer.sent).contains("|" + JSONManager.EVENT_INVALID_APP_SIGNATURE + "|"));
        UnityPlayer.sent.clear();
        return game;
    }

    /** The game's launcher activity, created and resumed (it sets UnityPlayer.currentActivity). */
    public static UnityPlayerActivity newGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Logs in through PPCore.loginByFirebaseAuth as a new anonymous Firebase user; waits for the new access token. */
    public static void loginAsGuest() {
        FirebaseAuth.getInstance().signOut();
        FirebaseUser user = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser();
        String idToken = user.getIdToken(true).getResult().getToken();
        String before = PPCore.getInstance().getAccessToken();
        PPCore.getInstance().loginByFirebaseAuth("GUEST", user.getUid(), idToken, "signin", new ApiCallbackAdapter<JsonObject>());
        waitFor(() -> PPCore.getInstance().getAccessToken() != null && !PPCore.getInstance().getAccessToken().equals(before));
    }

    /** Idles the main looper until the condition holds (server calls answer on it from a background thread), at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(Duration.ZERO, condition);
    }

    /** As waitFor(condition); a step above zero moves the looper's clock on each round, so delayed posts run too. */
    public static void waitFor(Duration step, BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            if (step.isZero()) {
                looper.idle();
            } else {
                looper.idleFor(step);
            }
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sets a private static field, e.g. a singleton's instance, which lives across tests in one JVM. */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The SDK has no stop: to see the state before PPImpl.init, the two singletons it makes are cleared. */
    public static void clearSdk() {
        setStatic(PPImpl.class, "instance", null);
        setStatic(PPCore.class, "instance", null);
    }
}
