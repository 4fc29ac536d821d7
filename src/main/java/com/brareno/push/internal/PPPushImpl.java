/*
 * Handles incoming push messages and their clicks, and keeps the listener hooks and cached click
 * data around them. notifyPush builds a message, reports or caches its send id, updates the badge,
 * tells the received listener and posts a notification when allowed; clickPush caches the click
 * payload, reports the open count, tells the click listener, then opens an ad URL or launches the
 * app. Click info and the pending send id pass between these calls through PPDataCacheManager, and
 * sendPushOpenCount removes the cached send id whether its report succeeds or fails.
 */
package com.brareno.push.internal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPLoggerManager;
import com.brareno.base.util.PPLogger;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.push.PPPush;
import com.brareno.push.PPPushLocal;
import com.brareno.ui.PPAppUtil;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.UIHelper;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public class PPPushImpl implements PPPush {

    public static final String ACTION_PUSH_CLICK = "com.brareno.push.click";

    private static final PPLogger logger = PPLoggerManager.getLogger(PPPushImpl.class);

    private static final String KEY_PUSH_REWARD_INFO = "pp_push_reward_info";
    /**
     * Cache keys for the clicked payload JSON and for the send id still waiting to be reported.
     */
    private static final String KEY_PUSH_CLICK_INFO = "pp_push_click_info";
    private static final String KEY_PUSH_CLICK_ID = "pp_push_click_send_id";

    private static final String REWARD = "reward";
    private static final String REMOTE = "remote";

    private PPCallbackAdapter<String> receivedListener;
    private PPCallbackAdapter<Void> clickedListener;

    @Override
    public void cancelNotification(Context context, String pushType) {
        logger.i("cancelNotification, pushType : %s", pushType);
        NotificationManager notifier = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);

        if (!TextUtils.isEmpty(pushType)) {
            notifier.cancel(context.getPackageName() + ":" + pushType, 0);
        } else {
            notifier.cancelAll();
        }
    }

    @Override
    public String getPushClickInfo() {
        logger.i("getPushClickInfoAndRemove");
        String pushClickInfo = PPDataCacheManager.getString(KEY_PUSH_CLICK_INFO, null);

        if (!TextUtils.isEmpty(pushClickInfo)) {
            PPDataCacheManager.remove(KEY_PUSH_CLICK_INFO);
        }

        logger.i("getPushClickInfoAndRemove, pushClicnkInfo : %s", pushClickInfo);
        return pushClickInfo;
    }

    /**
     * Empty data is ignored. A send id of "0" is neither reported nor cached.
     */
    public void notifyPush(Context context, String receivedData, String extra) {
        try {
            PPLog.e("Message Received : " + receivedData);
            if (TextUtils.isEmpty(receivedData)) {
                return;
            }

            PPPushMessage pushMessage = new PPPushMessage(context, extra, receivedData);

            // In the foreground the open is reported at once, provided the SDK instance and config
            // exist; in the background the id is cached so clickPush can report it later.
            if (PPAppUtil.isAppForeground(context)) {
                PPLog.e("PPPushService is app Foreground");

                String sendId = pushMessage.getSendId();
                if (!sendId.equals("0") && PPImpl.getInstanceIfValid() != null && PPCore.getInstance().getConfig() != null) {
                    sendPushOpenCount(sendId);
                }
            } else {
                PPLog.e("PPPushService cache sendId");
                if (!pushMessage.getSendId().equals("0")) {
                    PPDataCacheManager.putString(KEY_PUSH_CLICK_ID, pushMessage.getSendId());
                }
            }

            // The badge is updated before the availability check, so even unavailable messages
            // affect it.
            pushMessage.showBadge();

            if (!pushMessage.isAvailable()) {
                return;
            }

            // The received listener runs on the main thread with the push info as a string, and is
            // called before the receive check, so it hears of messages that show no notification.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (receivedListener != null) {
                    receivedListener.onSuccess(pushMessage.getPushInfo().toString());
                }
            });

            // Remote messages always pass; other messages need local push to be allowed.
            if (!checkReceive(pushMessage.getPushType(), extra)) {
                return;
            }

            pushMessage.generateNotification();
        } catch (Exception e) {
            logger.e("Message Received Error : ", e);
        }
    }

    /**
     * The payload is cached for getPushClickInfo before any later step can fail. The cached send
     * id is reported only when the payload's "from" is "remote" and the SDK instance and config
     * exist.
     */
    public void clickPush(Context context, String data) {
        try {
            JSONObject newData = new JSONObject(data);

            PPDataCacheManager.putString(KEY_PUSH_CLICK_INFO, newData.toString());

            String sendId = PPDataCacheManager.getString(KEY_PUSH_CLICK_ID, null);

            if (newData.optString("from").equals(REMOTE) && PPImpl.getInstanceIfValid() != null &&
                PPCore.getInstance().getConfig() != null && sendId != null) {
                sendPushOpenCount(sendId);
            }

            if (clickedListener != null) {
                clickedListener.onSuccess(null);
            }

            // An "ad" payload with a non-empty url opens the internal browser and returns without
            // launching the app; with no url it falls through.
            if ("ad".equals(newData.optString("type"))) {
                String adUrl = newData.optString("url");

                if (!TextUtils.isEmpty(adUrl)) {
                    UIHelper.openUrlWithInternalBrowser(context.getApplicationContext(), adUrl);
                    return;
                }
            }

            // The app is not relaunched when it is already in front.
            if (PPAppUtil.isAppForeground(context)) {
                logger.i("push clicked but app is in foreground.");
                return;
            }

            String packageName = context.getPackageName();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                packageName);
            // NEW_TASK lets an application context start the activity; CLEAR_TOP with SINGLE_TOP
            // brings an existing instance of it forward instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context.getApplicationContext(), intent);
        } catch (Exception e) {
            logger.e("Click Push Error: ", e);
        }
    }

    /**
     * Reads the send id as a long, 0 meaning none cached, and removes it only when non-zero.
     */
    public long getAndRemovePushClickId() {
        long pushClickSendId = PPDataCacheManager.getLong(KEY_PUSH_CLICK_ID, 0);
        if (pushClickSendId != 0) {
            PPDataCacheManager.remove(KEY_PUSH_CLICK_ID);
        }

        return pushClickSendId;
    }

    private boolean checkBadge() {
        // check Badge : login 정보가 있는 경우
        return !TextUtils.isEmpty(PPCore.getInstance().getAccessToken());
    }

    private boolean checkReceive(String pushType, String extra) {
        // remote push or local push.
        return REMOTE.equals(extra) || PPPushLocal.Factory.getInstance().isPushAllow();
    }

    /**
     * One listener of each kind is kept; each call replaces the earlier one, and null clears it.
     */
    public void setOnReceivedListener(PPCallbackAdapter<String> callbackAdapter) {
        receivedListener = callbackAdapter;
    }

    public void setOnClickedListener(PPCallbackAdapter<Void> callbackAdapter) {
        clickedListener = callbackAdapter;
    }

    /**
     * Static and synchronized on the class, so concurrent calls start their requests one at a
     * time; the cached send id is removed on both outcomes, so a failed report is not retried from
     * the cache.
     */
    public synchronized static void sendPushOpenCount(String sendId) {
        PPCore.getInstance().sendPushOpenCount(new ApiCallbackAdapter<String>() {
            @Override
            public void onError(Throwable e) {
                PPLog.e("sendPushOpenCount is fail : " + e.getMessage());
                PPDataCacheManager.remove(KEY_PUSH_CLICK_ID);
            }

            @Override
            public void onSuccess(String result) {
                PPLog.e("sendPushOpenCount is success : " + result);
                PPDataCacheManager.remove(KEY_PUSH_CLICK_ID);
            }
        }, sendId);

    }

    /**
     * Logs the call, then starts the activity through the given context, doing nothing for a null
     * intent.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
