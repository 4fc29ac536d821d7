/*
 * Schedules local push broadcasts with AlarmManager, keeps a JSON map of pending pushes in
 * PPDataCacheManager, and stores an on/off flag for local pushes. registerAlarm adds the push id
 * to the message, arms a broadcast to PPReceiver keyed by that id, and records the fire time.
 * cancelAlarm disarms the alarm and drops the record. reRegisterPush and cancelAllAlarm work only
 * from that stored map, so every arm and disarm goes through saveAlarmMsg and removeAlarmMsg. The
 * exact-alarm helpers check and request the API 31+ grant that decides which scheduling call
 * registerAlarm uses.
 */
package com.brareno.push.internal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.reflect.TypeToken;
import com.brareno.PPReceiver;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.manager.PPLoggerManager;
import com.brareno.base.util.PPLogger;
import com.brareno.core.internal.util.PPLog;
import com.brareno.push.PPPushLocal;
import com.brareno.push.model.PushSaveData;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local Push Manage Impl
 */
public class PPPushLocalImpl implements PPPushLocal {

    private static final PPLogger logger = PPLoggerManager.getLogger(PPPushLocalImpl.class);

    /**
     * Cache key for the JSON map of push id to PushSaveData. getAlarmMsg reads it, and
     * saveAlarmMsg and removeAlarmMsg rewrite it whole.
     */
    private static final String KEY_LOCAL_PUSH = "KEY_SHARED_ALARM";
    private static final String KEY_SHARED_LOCAL_PUSH_ALLOW = "isLocalPushAllow";

    /**
     * Set on both the registering and the cancelling intent; it must match for cancelAlarm to find
     * the PendingIntent that registerAlarm created.
     */
    public static final String ACTION_PUSH_LOCAL = "com.brareno.push.local";

    /**
     * Sets whether local pushes are allowed.
     *
     * @param allow True or false
     */
    @Override
    public void setPushAllow(boolean allow) {
        logger.i("updatePushAllow, allow : %b", allow);
        PPDataCacheManager.putString(KEY_SHARED_LOCAL_PUSH_ALLOW, Boolean.toString(allow));
    }

    /**
     * If true, it will be sent
     *
     * @return Boolean
     */
    @Override
    public boolean isPushAllow() {
        // A missing key counts as allowed, and any stored text other than "true" reads as false,
        // so removePushAllow brings back the default of true.
        String allow = PPDataCacheManager.getString(KEY_SHARED_LOCAL_PUSH_ALLOW, Boolean.toString(true));
        return "true".equals(allow);
    }

    /**
     * Delete the stored allow value
     */
    public void removePushAllow() {
        PPDataCacheManager.remove(KEY_SHARED_LOCAL_PUSH_ALLOW);
    }

    @Override
    public void registerAlarm(Context context, int pushId, long after, String message) {
        logger.i("registerPush, pushId : %d, intervalTime : %d, jsonMessage : %s", pushId, after, message);

        String jsonMessage = message;
        // If the message is not a JSON object, the parse fails and the error is logged, and the
        // raw message is scheduled without the id.
        try {
            JSONObject jsonObject = new JSONObject(message);
            jsonObject.put("id", pushId); // Attach the push id to the message
            jsonMessage = jsonObject.toString();
        } catch (JSONException e) {
            logger.e("invalid jsonMessage format: ", e);
        }

        Intent intent = new Intent(context, PPReceiver.class);
        intent.setAction(ACTION_PUSH_LOCAL);
        intent.putExtra("push_id", pushId);
        intent.putExtra("message", jsonMessage);

        // The push id is the request code, so registering the same id again replaces the earlier
        // alarm, and FLAG_UPDATE_CURRENT swaps in the new extras.
        PendingIntent sender = PendingIntent.getBroadcast(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Absolute wall-clock fire time, and also the value that gets saved: with after 60000 at
        // now 1,000,000 it is 1,060,000.
        final long aliveTime = System.currentTimeMillis() + after;
        try {
            // From API 31, exact alarms need the user's grant, so without it an inexact alarm that
            // can still fire in idle is used. Any exception from these calls falls back to a plain
            // set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (am.canScheduleExactAlarms()) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, aliveTime, sender);
                } else {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, aliveTime, sender);
                }
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, aliveTime, sender);
            }
        } catch (Exception e) {
            logger.d("Local Message register error : " + e.getMessage());
            am.set(AlarmManager.RTC_WAKEUP, aliveTime, sender);
        } finally {
            // Runs even when scheduling threw, so the push is still recorded and reRegisterPush
            // can try it again later.
            logger.d("Local push registered , pushId : %d, intervalTime :%d, jsonMessage %s", pushId, after, jsonMessage);
            saveAlarmMsg(pushId, aliveTime, jsonMessage);
        }
    }

    @Override
    public void cancelAlarm(Context context, int pushId) {
        logger.i("cancelPush, pushId : %d", pushId);
        // The intent carries no extras, but PendingIntent matching ignores extras, so the same
        // component, action and request code find the one registerAlarm made.
        Intent intent = new Intent(context, PPReceiver.class);
        intent.setAction(ACTION_PUSH_LOCAL);

        AlarmManager am;
        try {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            logger.d("Local push cancel, pushId : %d", pushId);
            if (am != null) {
                // With FLAG_NO_CREATE the call returns null instead of creating a PendingIntent,
                // so cancelling an id that was never armed skips am.cancel.
                PendingIntent pi = PendingIntent.getBroadcast(context, pushId, intent, PendingIntent.FLAG_NO_CREATE|PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                if (pi != null) {
                    am.cancel(pi);
                }
            }
        } catch (Exception e) {
            PPLog.e("cancelAlarm error : " + e.getMessage());
        }finally {
            // The stored record is removed whether or not an alarm was found or an error was
            // thrown.
            PPLog.d("remove push id : " + pushId);
            removeAlarmMsg(pushId);
        }
    }

    /**
     * Re-arms every saved push from its stored fire time. With a saved time of 1,060,000 and now
     * 1,030,000, the delay is 30000, and registerAlarm recomputes the same fire time. A time
     * already past cancels the push and drops its record instead. getAlarmMsg parses the stored
     * string on each call, so the loop's map is not the one these calls rewrite.
     */
    public void reRegisterPush(Context context) {
        for (Map.Entry<Integer, PushSaveData> alarm : getAlarmMsg().entrySet()) {
            PushSaveData pushSaveData = alarm.getValue();
            long time = pushSaveData.getAliveTime() - System.currentTimeMillis();
            if (time < 0) {
                cancelAlarm(context, alarm.getKey());
            } else {
                registerAlarm(context, alarm.getKey(), time, pushSaveData.getJsonMessage());
            }
        }
    }

    @Override
    public void cancelAllAlarm(Context context) {
        // Iterates its own parsed copy of the map, so each cancelAlarm can rewrite the stored map
        // without disturbing the loop.
        for (Integer key : getAlarmMsg().keySet()) {
            cancelAlarm(context, key);
        }
    }

    /**
     * Read-modify-write of the whole stored map, so an existing entry with the same id is
     * overwritten. startTime is the absolute fire time passed in by registerAlarm.
     */
    private void saveAlarmMsg(int pushId, long startTime, String message) {
        Map<Integer, PushSaveData> alarmData = getAlarmMsg();
        alarmData.put(pushId, new PushSaveData(pushId, startTime, message));

        PPDataCacheManager.putString(KEY_LOCAL_PUSH, PPGsonManager.getInstance().toJson(alarmData));
    }

    public void removeAlarmMsg(int pushId) {
        Map<Integer, PushSaveData> alarmData = getAlarmMsg();
        alarmData.remove(pushId);

        PPDataCacheManager.putString(KEY_LOCAL_PUSH, PPGsonManager.getInstance().toJson(alarmData));
    }

    /**
     * Check schedule exact alarm (Version.SDK_INT >= 31)
     * @param context Context
     *
     */
    @Override
    public boolean checkScheduleExactAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Below API 31 this returns false rather than true, even though those versions need no
        // grant for exact alarms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        } else {
            return am.canScheduleExactAlarms();
        }
    }

    /**
     * Guide user to ACTION_REQUEST_SCHEDULE_EXACT_ALARM (Version.SDK_INT >= 31)
     * @param activity Activity
     *
     */
    @Override
    public void requestScheduleExactAlarm(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
    }

    /**
     * Returns an empty map when nothing is stored yet, so callers can iterate over it and put into
     * it without null checks.
     */
    private Map<Integer, PushSaveData> getAlarmMsg() {
        // The TypeToken keeps the generic Map<Integer, PushSaveData> type, so keys and values come
        // back as those types rather than as raw maps.
        Type type = new TypeToken<Map<Integer, PushSaveData>>(){}.getType();
        String jsonString = PPDataCacheManager.getString(KEY_LOCAL_PUSH, null);
        if (jsonString == null) {
            return new HashMap<>();
        }
        return PPGsonManager.getInstance().fromJson(jsonString, type);
    }

    // Logs the call and starts the activity when an intent is given.
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
