package com.brareno.push.model;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One push message (remote or local), read once from its JSON.
 *
 * <pre>
 * send_id          long, server send id (0 = none)
 * id               int, local alarm id (put by registerAlarm)
 * type             push type, e.g. "event" or "ad"
 * title, content   texts, may hold HTML (title defaults to the app name)
 * url, extra_info  passed on to the listeners and the click info
 * badge            badge count to set; badge_incr true adds one to the current count instead
 * defaults         Notification.DEFAULT_* bits (default DEFAULT_ALL)
 * vibrate          [ms, ms, ...]          lights  [color, on ms, off ms]
 * ongoing, auto_cancel (default true), only_alert_once, priority (NotificationCompat.PRIORITY_*)
 * large_icon, bg_image_url, top_bg_image_url, custom_view (custom layout with the background image)
 * title_color, content_color, bg_color    "#RRGGBB", "#AARRGGBB" or an int
 * </pre>
 */
public class PushContainer {

    private final long id;
    private final int alarmId;
    private final String type;
    private final String title;
    private final String content;
    private final String url;
    private final String extraInfo;
    private final int badge;
    private final boolean incr;
    private final int defaults;
    private final long[] vibrates;
    private final int[] lights;
    private final boolean onGoing;
    private final boolean autoCancel;
    private final boolean onlyAlertOnce;
    private final int priority;
    private final String gcmNotificationLargeIcon;
    private final String notifyBgImageUrl;
    private final String notifyTopBgImageUrl;
    private final boolean customView;
    private final int titleColor;
    private final int contentColor;
    private final int notifyBgColor;
    private final boolean available;

    public PushContainer(Context context, JSONObject json) {
        id = json.optLong("send_id", 0);
        alarmId = json.optInt("id", 0);
        type = json.optString("type", "");
        content = json.optString("content", "");
        String msgTitle = json.optString("title", "");
        // A message is shown only when it has a text. A badge-only message is not.
        available = !TextUtils.isEmpty(msgTitle) || !TextUtils.isEmpty(content);
        if (TextUtils.isEmpty(msgTitle)) {
            msgTitle = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        title = msgTitle;
        url = json.optString("url", "");
        extraInfo = json.optString("extra_info", "");
        badge = json.optInt("badge", 0);
        incr = json.optBoolean("badge_incr", false);
        defaults = json.optInt("defaults", Notification.DEFAULT_ALL);
        vibrates = readVibrates(json.optJSONArray("vibrate"));
        lights = readLights(json.optJSONArray("lights"));
        onGoing = json.optBoolean("ongoing", false);
        autoCancel = json.optBoolean("auto_cancel", true);
        onlyAlertOnce = json.optBoolean("only_alert_once", false);
        priority = json.optInt("priority", NotificationCompat.PRIORITY_DEFAULT);
        gcmNotificationLargeIcon = json.optString("large_icon", "");
        notifyBgImageUrl = json.optString("bg_image_url", "");
        notifyTopBgImageUrl = json.optString("top_bg_image_url", "");
        customView = json.optBoolean("custom_view", false);
        titleColor = readColor(json.opt("title_color"), Color.BLACK);
        contentColor = readColor(json.opt("content_color"), Color.DKGRAY);
        notifyBgColor = readColor(json.opt("bg_color"), Color.WHITE);
    }

    private static long[] readVibrates(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        long[] pattern = new long[array.length()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = array.optLong(i);
        }
        return pattern;
    }

    private static int[] readLights(JSONArray array) {
        if (array == null || array.length() < 3) {
            return null;
        }
        return new int[]{readColor(array.opt(0), Color.WHITE), array.optInt(1), array.optInt(2)};
    }

    private static int readColor(Object value, int defaultColor) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                return Color.parseColor((String) value);
            } catch (IllegalArgumentException e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }

    private static String fromHtml(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    public boolean isAvailable() {
        return available;
    }

    /** The server send id, 0 when there is none. */
    public long getId() {
        return id;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public String getType() {
        return type;
    }

    public String getTitleForHtml() {
        return fromHtml(title);
    }

    public String getContentForHtml() {
        return fromHtml(content);
    }

    public String getUrl() {
        return url;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getBadge() {
        return badge;
    }

    public boolean isIncr() {
        return incr;
    }

    public int getDefaults() {
        return defaults;
    }

    public long[] getVibrates() {
        return vibrates;
    }

    public int[] getLights() {
        return lights;
    }

    public boolean isOnGoing() {
        return onGoing;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public boolean isOnlyAlertOnce() {
        return onlyAlertOnce;
    }

    public int getPriority() {
        return priority;
    }

    public String getGcmNotificationLargeIcon() {
        return gcmNotificationLargeIcon;
    }

    public String getNotifyBgImageUrl() {
        return notifyBgImageUrl;
    }

    public String getNotifyTopBgImageUrl() {
        return notifyTopBgImageUrl;
    }

    public boolean isCustomView() {
        return customView;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getContentColor() {
        return contentColor;
    }

    public int getNotifyBgColor() {
        return notifyBgColor;
    }
}
