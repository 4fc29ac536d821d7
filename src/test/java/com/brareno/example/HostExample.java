package com.brareno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.push.PPPushLocal;
import com.brareno.stub.server.PlatformServer;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The example: what the Unity game does with the SDK, run on Robolectric as the Android host, against the
 * platform server stand-in. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        try {
            // The game's launcher activity starts, then the game starts the SDK.
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            PPConfig config = new PPConfig();
            config.appId = 1;
            config.logLevel = LogLevel.INFO;
            config.serverUrl = server.url();
            PPImpl.init(activity, config, new PPDelegate() {
                public void onRetryUnfinishedPurchaseStart() { System.out.println("game: retry of unfinished purchases starts"); }
                public void onRetryUnfinishedPurchaseEnd() { System.out.println("game: retry of unfinished purchases ends"); }
            });
            waitForMainThread();

            // The game schedules a local push for one minute later; the alarm fires.
            PPPushLocal.Factory.getInstance().registerAlarm(activity, 7, 60000,
                    "{\"type\":\"event\",\"title\":\"Hi\",\"content\":\"Tee time\"}");
            AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            System.out.println("alarm set for " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000 + " s from now");
            alarm.operation.send();
            waitForMainThread();

            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            System.out.println("FCM token registered with the server: " + server.calls(com.brareno.core.internal.PPCore.PATH_PUSH_TOKEN_REGISTER).size());
            System.out.println("Unity messages: " + UnityPlayer.sent);
        } finally {
            server.stop();
        }
    }

    /** Lets background work (server calls, the notification build) answer on the main thread. */
    private static void waitForMainThread() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
