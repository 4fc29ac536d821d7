/*
 * Checks how PPBadge sets the launcher badge once the SDK is started. A count with no delay is
 * broadcast at once with the app's package and launcher class, and no alarm is set. A delayed
 * count is held back on an alarm, scheduled again on boot from a saved record, and shown when the
 * alarm fires. Broadcasts and alarms are read through Robolectric's shadows of the application and
 * AlarmManager.
 */
package com.brareno.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brareno.SdkTestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest extends SdkTestSupport {

    /**
     * The action of the badge broadcast; lastBadgeUpdate picks the latest one out of everything
     * the app sent.
     */
    private static final String BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Starting the SDK creates and resumes the launcher activity, whose class the first test
        // expects to see in the broadcast.
        startSdk(null);
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void badgeSetNowIsBroadcastWithLauncherClass() {
        // The last argument is the delay in milliseconds. Zero sends the badge now, while the
        // second test's 60000 defers it.
        PPBadge.Factory.getInstance().setBadgeCount(app, 3, 0);

        Intent update = lastBadgeUpdate();
        assertEquals(3, update.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), update.getStringExtra("badge_count_package_name"));
        assertEquals(UnityPlayerActivity.class.getName(), update.getStringExtra("badge_count_class_name"));
        assertEquals(3, PPBadge.Factory.getInstance().getBadgeCount());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void delayedBadgeIsRestoredAfterBootAndShownByItsAlarm() throws Exception {
        PPBadge.Factory.getInstance().setBadgeCount(app, 5, 60000);
        // The count stays 0 while the badge is pending, so getBadgeCount reports what is shown,
        // not what is scheduled.
        assertEquals(0, PPBadge.Factory.getInstance().getBadgeCount());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Targeting S+ (the manifest targets 34), the platform refuses a PendingIntent that is neither
        // FLAG_IMMUTABLE nor FLAG_MUTABLE; Robolectric does not check it, so the test does.
        assertTrue((shadowOf(alarm.operation).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        long triggerAt = alarm.getTriggerAtMs();

        // The alarm is gone with the reboot; BOOT_COMPLETED sets it again from the saved record.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm restored = alarms.getNextScheduledAlarm();
        // Allows under 1000 ms between the two trigger times, so time passing between scheduling
        // and restoring doesn't fail the test.
        assertTrue(Math.abs(restored.getTriggerAtMs() - triggerAt) < 1000);

        // Fires the alarm's PendingIntent as the system would; idling the main looper then lets
        // the receiver run.
        restored.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, lastBadgeUpdate().getIntExtra("badge_count", -1));
        assertEquals(5, PPBadge.Factory.getInstance().getBadgeCount());

        // Shown, the record is dropped: another boot sets nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Scans from the end so the latest badge broadcast wins when several were sent, and fails the
     * test when there is none.
     */
    private Intent lastBadgeUpdate() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE_COUNT_UPDATE.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no " + BADGE_COUNT_UPDATE + " broadcast");
    }
}
