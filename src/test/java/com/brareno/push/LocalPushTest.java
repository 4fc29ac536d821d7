/*
 * Tests local push through the SDK under Robolectric. registerAlarm schedules an AlarmManager
 * alarm whose PendingIntent targets PPReceiver. The test fires that PendingIntent itself, then
 * checks the notification posted under the tag "<package>:<type>" with the push id as its
 * notification id. setUp starts the SDK and installs a listener that collects every message
 * reported as received; tearDown removes that listener so it does not outlive the test. The reboot
 * helper mimics a restart, so tests can check which saved alarms come back on BOOT_COMPLETED and
 * that fired or cancelled ones stay gone.
 */
package com.brareno.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brareno.PPReceiver;
import com.brareno.SdkTestSupport;
import com.brareno.core.PPCallbackAdapter;
import com.brareno.push.internal.PPPushImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest extends SdkTestSupport {

    /**
     * Its type "event" becomes the suffix of the notification tag, and its title and content
     * become the notification's title and text, as the assertions check.
     */
    private static final String MESSAGE = "{\"type\":\"event\",\"title\":\"Hi\",\"content\":\"Tee time\"}";

    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    /**
     * Each message the SDK reports as received, in arrival order; its size tells whether a fired
     * alarm was actually delivered.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void setUp() {
        startSdk(null);
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ((PPPushImpl) PPPush.Factory.getInstance()).setOnReceivedListener(new PPCallbackAdapter<String>() {
            @Override
            public void onSuccess(String info) {
                received.add(info);
            }
        });
    }

    @After
    public void tearDown() {
        ((PPPushImpl) PPPush.Factory.getInstance()).setOnReceivedListener(null);
    }

    @Test
    public void firedAlarmPostsNotification() throws Exception {
        // Taken before registering, so the trigger time can be bounded from both sides without a
        // fixed clock.
        long before = System.currentTimeMillis();
        PPPushLocal.Factory.getInstance().registerAlarm(app, 7, 60000, MESSAGE);

        // peek leaves the alarm in the shadow's schedule, whereas getNextScheduledAlarm removes
        // the alarm it returns.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger must be 60000 ms after some moment between before and now. For example, with
        // before at 1000 and now at 1005, it must lie in 61000..61005.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // getSavedIntent reads the intent wrapped by the PendingIntent without firing it; the
        // alarm has to land in PPReceiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(app, PPReceiver.class), fired.getComponent());

        // Sending the PendingIntent is what the system does when the alarm goes off. The
        // notification is built in the background, so the test polls rather than asserting at
        // once.
        alarm.operation.send();
        String tag = app.getPackageName() + ":event";
        waitFor(() -> shadowOf(notifications).getNotification(tag, 7) != null);

        Notification n = shadowOf(notifications).getNotification(tag, 7);
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tee time", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // One fired alarm gives exactly one received callback.
        assertEquals(1, received.size());
        // The fired alarm's saved entry is gone: a reboot brings nothing back.
        reboot();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmsOfOneTypeShownTogetherOpenTheirOwnInfo() throws Exception {
        PPPushLocal.Factory.getInstance().registerAlarm(app, 7, 60000, MESSAGE);
        // Same type but another push id and title, so both notifications share one tag and differ
        // only by notification id.
        PPPushLocal.Factory.getInstance().registerAlarm(app, 8, 60000, MESSAGE.replace("Hi", "Bye"));
        // Each getNextScheduledAlarm call removes the alarm it returns, so these two calls fire
        // both alarms.
        alarms.getNextScheduledAlarm().operation.send();
        alarms.getNextScheduledAlarm().operation.send();
        String tag = app.getPackageName() + ":event";
        waitFor(() -> shadowOf(notifications).size() == 2);

        // Each notification's click intent must carry its own message, not the one posted last
        // under the shared tag.
        assertTrue(clickInfo(tag, 7).contains("\"title\":\"Hi\""));
        assertTrue(clickInfo(tag, 8).contains("\"title\":\"Bye\""));
    }

    @Test
    public void disallowedAlarmPostsNothing() throws Exception {
        PPPushLocal.Factory.getInstance().setPushAllow(false);
        assertFalse(PPPushLocal.Factory.getInstance().isPushAllow());
        PPPushLocal.Factory.getInstance().registerAlarm(app, 7, 60000, MESSAGE);
        alarms.getNextScheduledAlarm().operation.send();
        // A single idle is used instead of waitFor: nothing should appear, so there is no
        // condition to poll for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        // Allowed again, a second alarm of the same type is shown; the first one never was.
        PPPushLocal.Factory.getInstance().setPushAllow(true);
        PPPushLocal.Factory.getInstance().registerAlarm(app, 8, 60000, MESSAGE);
        alarms.getNextScheduledAlarm().operation.send();
        String tag = app.getPackageName() + ":event";
        waitFor(() -> shadowOf(notifications).getNotification(tag, 8) != null);
        // The alarm fired while pushes were off is not replayed after allowing them again, so only
        // push 8 is shown.
        assertNull(shadowOf(notifications).getNotification(tag, 7));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void savedAlarmsComeBackAfterBootUntilCancelled() {
        PPPushLocal local = PPPushLocal.Factory.getInstance();
        local.registerAlarm(app, 7, 60000, MESSAGE);
        // A message that is not JSON is still saved and scheduled, and it comes back unchanged
        // after a reboot.
        local.registerAlarm(app, 8, 120000, "not json");
        Map<Integer, Long> set = scheduled();
        assertEquals(2, set.size());

        reboot();
        Map<Integer, Long> again = scheduled();
        // The same push ids are scheduled again after the reboot.
        assertEquals(set.keySet(), again.keySet());
        // Set again for the time that was left, not for a new full interval.
        assertTrue(Math.abs(again.get(7) - set.get(7)) < 1000);
        assertEquals("not json", messageOf(8));

        local.cancelAlarm(app, 7);
        assertEquals(1, scheduled().size());
        // Cancelling also removes the saved entry, so the reboot does not bring push 7 back.
        reboot();
        assertEquals(1, scheduled().size());
        assertNotNull(scheduled().get(8));

        // Clears both the scheduled alarms and their saved entries; the reboot below confirms
        // nothing is restored.
        local.cancelAllAlarm(app);
        assertTrue(scheduled().isEmpty());
        reboot();
        assertTrue(scheduled().isEmpty());
    }

    /** Alarms do not outlive a reboot: drop them, then send BOOT_COMPLETED as the system would. */
    private void reboot() {
        // getNextScheduledAlarm removes what it returns, so this empty loop drains the shadow's
        // schedule. Any alarm present afterwards must have been set by the SDK on boot.
        while (alarms.getNextScheduledAlarm() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is delivered on the main looper; idling runs the receiver before the
        // caller inspects the alarms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Push id -> trigger time of the scheduled local push alarms. */
    private Map<Integer, Long> scheduled() {
        Map<Integer, Long> map = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // An alarm without a push_id extra is keyed -1; two alarms with the same id would
            // collapse into one entry.
            map.put(shadowOf(a.operation).getSavedIntent().getIntExtra("push_id", -1), a.getTriggerAtMs());
        }
        return map;
    }

    /** What a click on the shown notification hands to PPPushClickActivity. */
    private String clickInfo(String tag, int id) {
        Notification shown = shadowOf(notifications).getNotification(tag, id);
        // The content PendingIntent's wrapped intent carries the click info in the push_click_info
        // extra.
        return shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("push_click_info");
    }

    /**
     * Returns the message extra of the scheduled alarm with that push id, or null when none is
     * scheduled.
     */
    private String messageOf(int pushId) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (intent.getIntExtra("push_id", -1) == pushId) {
                return intent.getStringExtra("message");
            }
        }
        return null;
    }
}
