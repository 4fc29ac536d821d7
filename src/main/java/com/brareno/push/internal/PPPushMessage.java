/*
 * Turns one push message string into an Android notification, and also supplies the badge count
 * and the push info handed to the click activity. The constructor parses the JSON into a
 * PushContainer that every other method reads. generateNotification cancels any earlier
 * notification with the same tag and alarm id, makes sure the channel exists, and fills a
 * NotificationCompat builder in a fixed order: defaults, click intent, flags, and finally text,
 * icons and custom views. That last step fetches an image and runs inside a PPTask whose success
 * callback posts the notification. Whether mFrom is "local" decides the notification id and the
 * click request code.
 */
package com.brareno.push.internal;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brareno.badge.PPBadge;
import com.brareno.base.exception.PPException;
import com.brareno.base.manager.PPLoggerManager;
import com.brareno.base.util.PPLogger;
import com.brareno.core.internal.task.PPTask;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.task.PPTaskCallback;
import com.brareno.push.model.PushContainer;
import com.brareno.push.util.PPMsgUtil;
import com.brareno.ui.R;
import com.brareno.ui.activity.pushactivity.PPPushClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

class PPPushMessage {

    private static final PPLogger logger = PPLoggerManager.getLogger(PPPushMessage.class);

    private final Context mContext;
    /**
     * Source of the push. Only the value "local" is treated specially, in the notification id and
     * in the click request code.
     */
    private final String mFrom;
    private final PushContainer pushContainer;

    /**
     * One channel id is used for every notification. setChannel creates it once, and later calls
     * reuse it unchanged.
     */
    private final static String CHANNEL_ID = "nwz_notify";

    /**
     * Throws JSONException when messageStr is not a JSON object, so no instance is created for a
     * malformed message.
     */
    PPPushMessage(Context context, String from, String messageStr) throws JSONException {
        JSONObject messageJson = new JSONObject(messageStr);
        this.mContext = context;
        this.mFrom = from;
        this.pushContainer = new PushContainer(context, messageJson);
    }

    boolean isAvailable() {
        return this.pushContainer.isAvailable();
    }

    String getPushType() {
        return this.pushContainer.getType();
    }

    String getSendId() {
        return String.valueOf(this.pushContainer.getId());
    }

    void showBadge() {
        // With incr set, the badge goes up by one from the current count; otherwise it is set to
        // the message's own badge number.
        if (pushContainer.isIncr()) {
            PPBadge.Factory.getInstance().setBadgeCount(mContext, PPBadge.Factory.getInstance().getBadgeCount() + 1, 0L);
        } else {
            PPBadge.Factory.getInstance().setBadgeCount(mContext, pushContainer.getBadge(), 0L);
        }
    }

    /**
     * Built fresh on each call. A failing put is printed, and the object is returned with whatever
     * fields were filled before the failure.
     */
    JSONObject getPushInfo() {
        JSONObject pushInfo = new JSONObject();
        try {
            pushInfo.put("from", mFrom);
            pushInfo.put("send_id", pushContainer.getId());
            pushInfo.put("type", pushContainer.getType());
            pushInfo.put("title", pushContainer.getTitleForHtml());
            pushInfo.put("content", pushContainer.getContentForHtml());
            pushInfo.put("url", pushContainer.getUrl());
            pushInfo.put("extra_info", pushContainer.getExtraInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pushInfo;
    }

    void generateNotification()
    {
        // Exceptions while preparing are only logged here, and errors inside the task go to
        // onFail. In both cases no notification is shown and the caller is not told.
        try{
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // A notification is identified by tag plus id, so pushes of the same type share a tag
            // and differ only by id.
            String notifyTag = mContext.getPackageName() + ":" + pushContainer.getType();

            //최초 Push Noti ID를 제거한다. Local Push Noti ID Duplicate 방지.
            notificationManager.cancel(notifyTag, pushContainer.getAlarmId());

            // Channels exist only from API 26. The builder below names CHANNEL_ID, so the channel
            // has to exist before the notification is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setChannel(notificationManager, CHANNEL_ID);
            }

            //Push Basic
            NotificationCompat.Builder builderNotify = new NotificationCompat.Builder(mContext, CHANNEL_ID);

            //Wakeup, Sound,Vibrate,Light
            setNotifyDefaults(builderNotify);

            //Content Intent
            setContentIntent(builderNotify);

            //Notification Configure
            setNotifyConfigure(builderNotify);

            PPTask<NotificationCompat.Builder, Notification> notificationTask = new PPTask<NotificationCompat.Builder, Notification>(new PPTaskCallback()) {
                @Override
                protected Notification doWork(NotificationCompat.Builder builder) throws PPException {
                    return setNotifyView(builder);
                }

                @Override
                protected void onSuccess(Notification notification) {
                    // A local push uses its alarm id, so several local pushes of one type can show
                    // together. A remote push always uses 0, so a new remote push of the same type
                    // replaces the last one.
                    int notifyId = mFrom.equals("local") ? pushContainer.getAlarmId() : 0;
                    notificationManager.notify(notifyTag, notifyId, notification);
                }

                @Override
                protected void onFail(PPException e) {
                    PPLog.e(e.getMessage());
                }
            };

            notificationTask.execute(builderNotify);

        }catch (Exception e){
            logger.e("MessageReceived : ", e);
        }
    }

    /**
     * Applies sound, vibration and light defaults
     *
     * @param builder Notification Builder
     */
    private void setNotifyDefaults(NotificationCompat.Builder builder)
    {
        // The whole defaults bitmask is set first. The branches below test single bits with (d |
        // FLAG) == d, which holds only when FLAG is already set. With defaults 3 (sound 1, vibrate
        // 2), 3|1 is 3, so sound applies, while 3|4 is 7, so lights do not.
        builder.setDefaults(pushContainer.getDefaults());

        if ((pushContainer.getDefaults() | Notification.DEFAULT_SOUND) == pushContainer.getDefaults())
        {
            // Looks for a raw sound bundled with the app. getIdentifier returns 0 when there is
            // none, and then the default sound from the bitmask stays.
            int resId = mContext.getResources().getIdentifier("gcm_notification_sound", "raw", mContext.getPackageName());
            if (resId != 0) {
                builder.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + resId));
            }
        }

        if ((pushContainer.getDefaults() | Notification.DEFAULT_VIBRATE) == pushContainer.getDefaults())
        {
            if (hasPermission(mContext, Manifest.permission.VIBRATE)) {
                if (pushContainer.getVibrates() != null) {
                    builder.setVibrate(pushContainer.getVibrates());
                }
            } else {
                // Without the VIBRATE permission, the vibrate bit is cleared and the defaults are
                // set again: 3 &~ 2 gives 1, sound only.
                builder.setDefaults(pushContainer.getDefaults() &~ Notification.DEFAULT_VIBRATE);
            }
        }
        if ((pushContainer.getDefaults() | Notification.DEFAULT_LIGHTS) == pushContainer.getDefaults())
        {
            // Read as ARGB color, on milliseconds and off milliseconds, matching the three
            // arguments of setLights.
            int[] ledArgbArray = pushContainer.getLights();
            if (ledArgbArray != null)
                builder.setLights(ledArgbArray[0], ledArgbArray[1], ledArgbArray[2]);
        }
    }

    private void setContentIntent(NotificationCompat.Builder builder)
    {
        JSONObject pushInfo = getPushInfo();

        // The click activity receives the push info as a JSON string extra.
        Intent contentIntent = new Intent(mContext, PPPushClickActivity.class);
        contentIntent.putExtra("push_click_info", pushInfo.toString());

        // The request code is the hash of the type, and for a local push of its alarm id too, so
        // each notification shown at once has its own PendingIntent (a remote push replaces the
        // last one of its type). FLAG_UPDATE_CURRENT gives it the newest push info, and
        // FLAG_ONE_SHOT lets it fire only once.
        int pushType = (pushContainer.getType() + (mFrom.equals("local") ? ":" + pushContainer.getAlarmId() : "")).hashCode();

        PendingIntent pendingIntent =  PendingIntent.getActivity(mContext, pushType, contentIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
    }

    private void setNotifyConfigure(NotificationCompat.Builder builder)
    {
        // The timestamp is when the notification is built, not when the push was sent.
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(pushContainer.isOnGoing());
        builder.setAutoCancel(pushContainer.isAutoCancel());
        builder.setOnlyAlertOnce(pushContainer.isOnlyAlertOnce());
        builder.setPriority(pushContainer.getPriority());
    }

    /**
     * Large View Apply
     * @param builder Notification Builder
     */
    private Notification setNotifyView(NotificationCompat.Builder builder)
    {
        builder.setTicker(pushContainer.getTitleForHtml());
        builder.setContentTitle(pushContainer.getTitleForHtml());
        builder.setContentText(pushContainer.getContentForHtml());
        builder.setSmallIcon(mContext.getResources().getIdentifier("gcm_notification_icon", "drawable", mContext.getPackageName()));

        //Large Icon Bitmap set
        Bitmap largeBitmap = getBitmapByUri(pushContainer.getGcmNotificationLargeIcon(), "gcm_notification_large_icon");
        // The background image is fetched before a style is chosen. A custom layout is used only
        // when the message asks for one and this bitmap is not null; otherwise the big-text branch
        // at the end runs.
        Bitmap bgBitmap = PPMsgUtil.getDownloadBitmap(PPMsgUtil.newNetworkImgExecutor(), pushContainer.getNotifyBgImageUrl());
        if (pushContainer.isCustomView() && bgBitmap != null) {
            if (!TextUtils.isEmpty(pushContainer.getNotifyBgImageUrl())) {
                // This layout is passed to setCustomBigContentView further down, so on every API
                // level it is the expanded view.
                RemoteViews collapseView = new RemoteViews(mContext.getPackageName(), R.layout.pp_notification);
                collapseView.setTextViewText(R.id.pp_tv_title, pushContainer.getTitleForHtml());
                collapseView.setTextViewText(R.id.pp_tv_content, pushContainer.getContentForHtml());
                collapseView.setLong(R.id.pp_tv_date, "setTime", System.currentTimeMillis());
                collapseView.setTextColor(R.id.pp_tv_title, pushContainer.getTitleColor());
                collapseView.setTextColor(R.id.pp_tv_content, pushContainer.getContentColor());
                collapseView.setTextColor(R.id.pp_tv_date, pushContainer.getContentColor());
                collapseView.setImageViewBitmap(R.id.pp_iv_picture, bgBitmap);
                collapseView.setViewVisibility(R.id.pp_iv_picture, View.VISIBLE);
                collapseView.setInt(R.id.pp_iv_picture, "setBackgroundColor", pushContainer.getNotifyBgColor());

                //from apis 31 notification style changed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    collapseView.setViewVisibility(R.id.pp_iv_icon, View.GONE);
                    Bitmap newIcon = Bitmap.createScaledBitmap(bgBitmap, bgBitmap.getWidth() / 2, bgBitmap.getHeight() / 2, false);
                    builder.setLargeIcon(newIcon);
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon((Bitmap) null));
                } else {
                    // Below API 31, a second layout is built and becomes the collapsed content
                    // through setContent. It uses the message colors and a one-pixel bitmap of the
                    // background color.
                    RemoteViews expandedView = new RemoteViews(mContext.getPackageName(), R.layout.pp_gcm_notification_normal);
                    expandedView.setTextViewText(R.id.pp_gcm_normal_title, pushContainer.getTitleForHtml());
                    expandedView.setTextViewText(R.id.pp_gcm_normal_content, pushContainer.getContentForHtml());
                    expandedView.setLong(R.id.pp_gcm_normal_date, "setTime", System.currentTimeMillis());
                    expandedView.setTextColor(R.id.pp_gcm_normal_title, pushContainer.getTitleColor());
                    expandedView.setTextColor(R.id.pp_gcm_normal_content, pushContainer.getContentColor());
                    expandedView.setTextColor(R.id.pp_gcm_normal_date, pushContainer.getContentColor());
                    //Background color
                    expandedView.setImageViewBitmap(R.id.pp_iv_background, convertColorToBitmap(pushContainer.getNotifyBgColor()));

                    if (!TextUtils.isEmpty(pushContainer.getNotifyTopBgImageUrl())) {
                        Bitmap topBgBitmap = getBitmapByUri(pushContainer.getNotifyTopBgImageUrl(),null);
                        if (topBgBitmap != null){
                            expandedView.setImageViewBitmap(R.id.pp_gcm_expand_big_picture, topBgBitmap);
                        }
                        if (TextUtils.isEmpty(pushContainer.getNotifyBgImageUrl())) {
                            return builder.build();
                        }
                    }

                    // Both layouts show the bundled gcm_notification_large_icon drawable as their
                    // icon.
                    expandedView.setImageViewBitmap(R.id.pp_gcm_normal_large_icon, largeBitmap);
                    collapseView.setImageViewBitmap(R.id.pp_iv_icon, largeBitmap);
                    builder.setContent(expandedView);
                }
                builder.setCustomBigContentView(collapseView);
            } else {
                return builder.build();
            }
        } else {
            // Used when no custom view applies: the full content shows as expandable big text next
            // to the large icon.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushContainer.getContentForHtml()));
            builder.setLargeIcon(largeBitmap);
        }

        return builder.build();
    }

    /**
     * Create Notification Channel
     */
    private void setChannel(NotificationManager notificationManager, String channelId)
    {
        // An existing channel is left as it is, so the values set below only apply when the
        // channel is first created.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);

        if (notificationChannel != null) {
            return;
        }

        String channelName = "Game";

        notificationChannel = new NotificationChannel(channelId, channelName, pushContainer.getPriority() + 3);
        notificationChannel.enableVibration(true);
        notificationChannel.enableLights(true);
        // VISIBILITY_SECRET hides these notifications on a secure lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.setShowBadge(true);
        // Overrides the importance passed to the constructor, so the channel is always created
        // with high importance.
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

        notificationManager.createNotificationChannel(notificationChannel);
    }

    private Bitmap getBitmapByUri(String imgUrl, String resName) {
        // Decodes the app drawable named resName; an empty or null name returns null.
        if (!TextUtils.isEmpty(resName)) {
            int resId = mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
            return BitmapFactory.decodeResource(mContext.getResources(), resId);
        }
        return null;
    }

    private Bitmap convertColorToBitmap(int colorCode) {
        // Builds a one-pixel RGB_565 bitmap with the alpha dropped, so 0x80FF0000 gives solid red.
        // A color code of 0 returns null.
        if (colorCode != 0) {
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            bitmap.setPixel(0, 0, Color.rgb(Color.red(colorCode), Color.green(colorCode), Color.blue(colorCode)));
            return bitmap;
        }
        return null;
    }

    private static boolean hasPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }
}
