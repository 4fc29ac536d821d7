package com.brareno.push;

import android.content.Context;

import com.brareno.push.internal.PPPushImpl;

/**
 * Shown push notifications and their click info.
 */
public interface PPPush {

    /**
     * Cancels the notification of the given push type, or all of the app's notifications when the
     * type is empty.
     */
    void cancelNotification(Context context, String pushType);

    /**
     * Returns the info of the last clicked push and removes it, or null when there is none.
     */
    String getPushClickInfo();

    class Factory {

        private static PPPush instance;

        private Factory() {
        }

        public static synchronized PPPush getInstance() {
            if (instance == null) {
                instance = new PPPushImpl();
            }
            return instance;
        }
    }
}
