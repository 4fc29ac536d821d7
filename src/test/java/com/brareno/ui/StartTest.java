/*
 * Tests what PPImpl.init does at start. It sends the server a register call carrying the FCM token
 * and a uuid, subscribes to the topics the server lists, and caches the subscribed topics under
 * PPFCMRegister.KEY_SUB_TOPIC_LIST. Each test begins with a new game activity, cleared
 * FirebaseMessaging subscriptions, and a server offering "notice" and "event". Results arrive
 * asynchronously, so the helpers poll until the server has recorded enough register calls or the
 * subscriptions match. PPProvider is checked as a content provider that sets the SDK's app context
 * and answers the uuid.
 */
package com.brareno.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.brareno.SdkTestSupport;
import com.brareno.base.PPBase;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.core.internal.PPCore;
import com.brareno.push.PPPushRemote;
import com.brareno.push.internal.PPFCMRegister;
import com.brareno.ui.internal.PPProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SdkTestSupport {

    /**
     * Must match the authority the provider is declared under; the first test resolves it through
     * the package manager.
     */
    private static final String AUTHORITY = "com.tortara.game.golflegends.ppprovider";

    private Activity activity;

    @Before
    public void setUp() {
        // subscribedTopics is static, so it is cleared to keep one test's subscriptions out of the
        // next.
        FirebaseMessaging.subscribedTopics.clear();
        server.topics.addAll(Arrays.asList("notice", "event"));
        activity = newGame();
    }

    @Test
    public void providerInitializesTheSdkAndAnswersTheStartsUuid() {
        // The provider must be exported so it can be queried from outside the app.
        assertTrue(activity.getPackageManager().resolveContentProvider(AUTHORITY, 0).exported);
        // Creating the provider alone sets the SDK's application context, before init is ever
        // called.
        Robolectric.buildContentProvider(PPProvider.class).create(AUTHORITY);
        assertSame(RuntimeEnvironment.getApplication(), PPBase.getAppContext());

        PPImpl.init(activity, config, EMPTY_DELEGATE);
        // Waits for the first register so the uuid is known before the provider is queried.
        List<Map<String, String>> registers = awaitRegisters(1);

        Cursor cursor = activity.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/uuid"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The provider's uuid equals the one sent in the register call.
        assertEquals(registers.get(0).get("uuid"), cursor.getString(0));
        // Any path other than /uuid yields a null cursor.
        assertNull(activity.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/other"), null, null, null, null));
    }

    @Test
    public void secondStartKeepsTheUuid() {
        PPImpl.init(activity, config, EMPTY_DELEGATE);
        awaitRegisters(1);
        PPImpl.init(activity, config, EMPTY_DELEGATE);
        List<Map<String, String>> registers = awaitRegisters(2);

        // Both register calls carry the same uuid, so it persists across starts.
        assertEquals(registers.get(0).get("uuid"), registers.get(1).get("uuid"));
    }

    @Test
    public void startRegistersTheTokenAndFollowsTheServersTopics() {
        PPImpl.init(activity, config, EMPTY_DELEGATE);
        List<Map<String, String>> registers = awaitRegisters(1);
        // The registered token is the one FirebaseMessaging hands out.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), registers.get(0).get("token"));
        awaitTopics("notice", "event");
        assertEquals(set("notice", "event"), cachedTopics());

        // The server drops "event" and adds "golf": the next start follows it.
        server.topics.remove("event");
        server.topics.add("golf");
        // On the next start, topics the server no longer lists are unsubscribed and new ones
        // subscribed, and the cache follows.
        PPImpl.init(activity, config, EMPTY_DELEGATE);
        awaitTopics("notice", "golf");
        assertEquals(set("notice", "golf"), cachedTopics());
    }

    @Test
    public void remotePushSettings() {
        PPImpl.init(activity, config, EMPTY_DELEGATE);
        awaitTopics("notice", "event");
        PPPushRemote remote = PPPushRemote.Factory.getInstance();

        // Pushes are allowed right after start.
        assertTrue(remote.isPushAllow());
        remote.setPushAllow(false);
        assertFalse(remote.isPushAllow());
        remote.setPushAllow(true);
        assertTrue(remote.isPushAllow());

        // A topic the game subscribes to itself is added both to the subscriptions and to the
        // cache; unsubscribing removes it from both.
        remote.subscribeToTopic("vip");
        assertEquals(set("notice", "event", "vip"), FirebaseMessaging.subscribedTopics);
        assertEquals(set("notice", "event", "vip"), cachedTopics());
        remote.unsubscribeFromTopic("notice");
        assertEquals(set("event", "vip"), FirebaseMessaging.subscribedTopics);
        assertEquals(set("event", "vip"), cachedTopics());
    }

    @Test
    public void afterDeleteFcmTokenTheNextStartRegistersANewTokenWithAllTopics() {
        PPImpl.init(activity, config, EMPTY_DELEGATE);
        awaitTopics("notice", "event");

        PPPushRemote.Factory.getInstance().deleteFcmToken();
        // Deleting the token also drops every topic subscription.
        assertTrue(FirebaseMessaging.subscribedTopics.isEmpty());
        PPImpl.init(activity, config, EMPTY_DELEGATE);

        List<Map<String, String>> registers = awaitRegisters(2);
        // The next start registers a fresh token that differs from the first, and all server
        // topics are subscribed again.
        assertNotEquals(registers.get(0).get("token"), registers.get(1).get("token"));
        awaitTopics("notice", "event");
        assertEquals(set("notice", "event"), cachedTopics());
    }

    private List<Map<String, String>> awaitRegisters(int count) {
        // Waits with >= so extra calls cannot make it hang; the returned list holds every register
        // call recorded so far.
        waitFor(() -> server.calls(PPCore.PATH_PUSH_TOKEN_REGISTER).size() >= count);
        return server.calls(PPCore.PATH_PUSH_TOKEN_REGISTER);
    }

    private void awaitTopics(String... topics) {
        Set<String> expected = set(topics);
        // Compares as sets, so order and duplicates in subscribedTopics do not matter.
        waitFor(() -> expected.equals(new HashSet<>(FirebaseMessaging.subscribedTopics)));
    }

    private static Set<String> cachedTopics() {
        // A missing cache entry reads as an empty JSON array, which gives an empty set.
        String json = PPDataCacheManager.getString(PPFCMRegister.KEY_SUB_TOPIC_LIST, "[]");
        return set(new Gson().fromJson(json, String[].class));
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
