package com.brareno.push;

import android.app.Activity;
import android.content.Context;

import com.brareno.push.internal.PPPushLocalImpl;

/**
 * Local push: alarms that post a notification later.
 */
public interface PPPushLocal {

    void setPushAllow(boolean allow);

    boolean isPushAllow();

    /**
     * Schedules a local push with the given id to fire after the given milliseconds.
     */
    void registerAlarm(Context context, int pushId, long after, String message);

    void cancelAlarm(Context context, int pushId);

    void cancelAllAlarm(Context context);

    boolean checkScheduleExactAlarms(Context context);

    void requestScheduleExactAlarm(Activity activity);

    class Factory {

        private static PPPushLocal instance;

        private Factory() {
        }

        public static synchronized PPPushLocal getInstance() {
            if (instance == null) {
                instance = new PPPushLocalImpl();
            }
            return instance;
        }
    }
}
