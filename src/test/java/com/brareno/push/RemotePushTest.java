/*
 * Tests remote push through PPPushImpl.notifyPush. It posts a notification tagged
 * "<package>:<type>"; these messages carry no id, so the notification id is 0. It also reports the
 * message JSON, with a from field set to "remote", to the received listener. In the foreground the
 * open count reaches the server as soon as the push arrives, and a click only stores the click
 * info. In the background the count waits for the click, which launches the game activity or, for
 * an ad push, the in-app browser. click() imitates a tap by sending the content intent and
 * creating PPPushClickActivity from the intent that was started.
 */
package com.brareno.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brareno.SdkTestSupport;
import com.brareno.badge.PPBadge;
import com.brareno.core.PPCallbackAdapter;
import com.brareno.push.internal.PPPushImpl;
import com.brareno.ui.activity.pushactivity.PPPushClickActivity;
import com.brareno.ui.internal.PPWebViewActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemotePushTest extends SdkTestSupport {

    private Application app;
    private NotificationManager notifications;
    private PPPushImpl push;
    /**
     * Messages the SDK reports as received, in arrival order.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void setUp() {
        startSdk(null);
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push = (PPPushImpl) PPPush.Factory.getInstance();
        push.setOnReceivedListener(new PPCallbackAdapter<String>() {
            @Override
            public void onSuccess(String info) {
                received.add(info);
            }
        });
        // Runs work that startSdk left on the main looper, then empties the started-activity queue
        // so tests see only launches caused by clicks.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        push.setOnReceivedListener(null);
    }

    @Test
    public void foregroundPushCountsOpenAtOnce() throws Exception {
        // The server's open counts must list this send_id 101, and badge 2 sets the app's badge
        // count to 2.
        push.notifyPush(app, "{\"send_id\":101,\"type\":\"event\",\"title\":\"Hi\",\"content\":\"Tee time\",\"badge\":2}", "remote");
        Notification n = waitForNotification("event");

        JSONObject info = new JSONObject(received.get(0));
        assertEquals("remote", info.getString("from"));
        assertEquals(101, info.getLong("send_id"));
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(2, PPBadge.Factory.getInstance().getBadgeCount());
        // The open count is reported in the background, so the test waits for the server to record
        // it.
        waitFor(() -> !server.openCounts().isEmpty());
        assertEquals(Collections.singletonList("101"), server.openCounts());

        // Clicked in the foreground: the info is kept once, nothing is launched, no second count.
        click(n);
        assertEquals(101, new JSONObject(push.getPushClickInfo()).getLong("send_id"));
        assertNull(push.getPushClickInfo());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList("101"), server.openCounts());
    }

    @Test
    public void backgroundPushCountsOpenOnClickAndLaunchesApp() throws Exception {
        // Must run before notifyPush so the push arrives while the process no longer counts as
        // foreground.
        toBackground();
        push.notifyPush(app, "{\"send_id\":202,\"type\":\"event\",\"title\":\"Hi\",\"content\":\"Tee time\"}", "remote");
        Notification n = waitForNotification("event");
        assertEquals(202, new JSONObject(received.get(0)).getLong("send_id"));
        // No count yet: in the background the open is only counted when the notification is
        // clicked.
        assertTrue(server.openCounts().isEmpty());

        click(n);
        JSONObject clickInfo = new JSONObject(push.getPushClickInfo());
        assertEquals(202, clickInfo.getLong("send_id"));
        assertEquals("remote", clickInfo.getString("from"));
        // The click info is handed out once; a second read returns null.
        assertNull(push.getPushClickInfo());
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), launched.getComponent().getClassName());
        waitFor(() -> !server.openCounts().isEmpty());
        assertEquals(Collections.singletonList("202"), server.openCounts());
    }

    @Test
    public void adPushClickOpensInAppBrowserInstead() throws Exception {
        toBackground();
        // An ad push has no send_id; its url is what the click opens.
        push.notifyPush(app, "{\"type\":\"ad\",\"title\":\"Sale\",\"url\":\"https://example.com/sale\"}", "remote");
        click(waitForNotification("ad"));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PPWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/sale", opened.getStringExtra(PPWebViewActivity.EXTRA_URL));
        // Only the browser is started; the game activity is not launched as well.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelNotificationByType() throws Exception {
        push.notifyPush(app, "{\"type\":\"event\",\"title\":\"Hi\"}", "remote");
        push.notifyPush(app, "{\"type\":\"notice\",\"title\":\"News\"}", "remote");
        waitForNotification("event");
        waitForNotification("notice");

        push.cancelNotification(app, "event");
        // Cancelling a type removes only the notification under that type's tag.
        assertNull(shadowOf(notifications).getNotification(app.getPackageName() + ":event", 0));
        assertNotNull(shadowOf(notifications).getNotification(app.getPackageName() + ":notice", 0));
        // An empty type cancels the remaining notification too, leaving none.
        push.cancelNotification(app, "");
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The game goes to the background: its process is no longer the foreground one. */
    private void toBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        // IMPORTANCE_CACHED marks the app's only listed process as not in the foreground;
        // setProcesses replaces whatever list the shadow had before.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** The user taps the notification: its content intent starts PPPushClickActivity. */
    private void click(Notification n) throws Exception {
        // Firing the content intent only queues PPPushClickActivity; the activity is created by
        // hand below.
        n.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PPPushClickActivity.class.getName(), started.getComponent().getClassName());
        // Creating the activity from the started intent is enough for the click to be handled;
        // idle then runs whatever it posted to the main looper.
        Robolectric.buildActivity(PPPushClickActivity.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification waitForNotification(String type) {
        String tag = app.getPackageName() + ":" + type;
        // Polls notification id 0 under the type's tag, the slot these id-less remote messages
        // use.
        waitFor(() -> shadowOf(notifications).getNotification(tag, 0) != null);
        return shadowOf(notifications).getNotification(tag, 0);
    }
}
