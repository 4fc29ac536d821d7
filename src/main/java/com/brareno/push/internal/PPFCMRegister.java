/*
 * Fetches the Firebase Cloud Messaging token, registers it with the push server through PPCore,
 * and then brings topic subscriptions in line with the list the server returns. startFCMRegister
 * checks for a sender id, registerDeviceTokenToPushServer fetches and caches the token
 * asynchronously, and on server success subscribeTopicSyncProcessing subscribes to new topics
 * while unsubscribeSyncProcessing drops topics the server no longer lists. The two cache keys are
 * shared state: a changed token clears the cached topic list, so every server topic then counts as
 * new.
 */
package com.brareno.push.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.push.PPPushRemote;
import com.brareno.ui.PPAppUtil;

import java.util.Arrays;
import java.util.HashSet;

public class PPFCMRegister {

    /**
     * Cache key for a JSON array of topic names; this class only reads and removes it.
     */
    public static final String KEY_SUB_TOPIC_LIST = "pp_sub_topic";

    /**
     * Cache key for the last token received, compared against each newly fetched token.
     */
    public static final String KEY_FCM_TOKEN = "pp_fcm_token";

    private PPFCMRegister() {
    }


    /**
     * Returns with no Firebase or network work when the gcm_defaultSenderId string is empty. A
     * successful registration hands the server result to topic syncing; a failure is only logged.
     */
    public static void startFCMRegister(Context context) {
        String senderId = PPAppUtil.getString(context, "gcm_defaultSenderId");
        if (TextUtils.isEmpty(senderId)) {
            Log.v("pplus", "FCM: senderID is null");
            return;
        }

        registerDeviceTokenToPushServer(context, new ApiCallbackAdapter<RegisterTokenResult>() {
            @Override
            public void onError(Throwable e) {
                PPLog.e("register token is failed");
            }

            @Override
            public void onSuccess(RegisterTokenResult result) {
                PPLog.e("registerDeviceTokenToPushServer is success");
                subscribeTopicSyncProcessing(result);
            }
        });
    }

    /**
     * FCM register
     */

    private static void registerDeviceTokenToPushServer(Context context, ApiCallback<RegisterTokenResult> callback) {

        // The three checks below only log, so registration goes on even when Play services or the
        // ids are missing.
        try {
            if (!checkPlayServices(context)) {
                PPLog.e("Firebase error, Google Play service is not available.");
            }

            // Firebase를 사용하려면 string.xml 에서 'google_app_id' 설정을 해주세요.
            if (TextUtils.isEmpty(PPAppUtil.getString(context, "google_app_id"))) {
                PPLog.e("if you want use Firebase, set 'google_app_id' in the string.xml");
            }

            // Firebase를 사용하려면 string.xml 에서 'gcm_defaultSenderId' 설정을 해주세요.
            if (TextUtils.isEmpty(PPAppUtil.getString(context, "gcm_defaultSenderId"))) {
                PPLog.e("if you want use Firebase, set 'gcm_defaultSenderId' in the string.xml");
            }
            // Firebase is initialized from resources only when no app exists yet, so repeated
            // calls don't initialize it twice.
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context);
            }

            // Runs when the token task completes; on failure it logs and returns without calling
            // the callback, so neither onSuccess nor onError fires.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    PPLog.w("Fetching FCM registration token failed", task.getException());
                    return;
                }

                String cashedToken = PPDataCacheManager.getString(KEY_FCM_TOKEN, "");
                // FCM 등록 토큰 얻기
                String token = task.getResult();
                // An empty token skips registration. A token that differs from the cached one is
                // stored and the topic cache removed, so the next sync sees no cached topics; the
                // token is sent to the server whether or not it changed.
                if (!token.isEmpty()) {
                    PPLog.e("FCM Token is " + token);
                    if (!cashedToken.equals(token)) {
                        PPDataCacheManager.putString(KEY_FCM_TOKEN, token);
                        PPDataCacheManager.remove(KEY_SUB_TOPIC_LIST);
                    }
                    PPCore.getInstance().registerFCM(token, callback);
                }
            });
        } catch (Exception e) {
            PPLog.e("Failed to complete fcm token" + e.getMessage());
        }
    }

    /**
     * Returns true on success and also for user-resolvable errors, so false means only an
     * unresolvable error.
     */
    private static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                PPLog.d("checkPlayService, resultCode : " + resultCode);
                return true;
            } else {
                PPLog.d("checkPlayService, This device is not supported.");
                return false;
            }
        }
        return true;
    }

    /**
     * Subscribes to server topics missing from the cache, then unsubscribes cached topics the
     * server dropped. With server ["a","b"] and cache ["b","c"], "a" is subscribed and "c"
     * unsubscribed. With no cache, the placeholder array {""} makes every server topic new.
     */
    private static void subscribeTopicSyncProcessing(RegisterTokenResult registerTokenResult) {
        PPLog.d("subscribeTopicSyncProcessing");

        String[] subscriptionArray = registerTokenResult.getSubscription();
        HashSet<String> subscriptionTopicAsHashSet = new HashSet<>(Arrays.asList(subscriptionArray));

        String subscriptionCache = PPDataCacheManager.getString(KEY_SUB_TOPIC_LIST, "");

        String[] subscriptionTopicAsArray = new String[]{""};
        if (!subscriptionCache.isEmpty()) {
            subscriptionTopicAsArray = PPGsonManager.getInstance().fromJson(subscriptionCache, String[].class);
        }

        HashSet<String> cachedSubscriptionTopic = new HashSet<>(Arrays.asList(subscriptionTopicAsArray));
        HashSet<String> diffTopic = new HashSet<>(subscriptionTopicAsHashSet);
        diffTopic.removeAll(cachedSubscriptionTopic);

        PPPushRemote.Factory.getInstance().subscribeToTopicWithHashSet(diffTopic);

        // Gets the raw cache string rather than the parsed set, so it can return early when
        // nothing was cached.
        unsubscribeSyncProcessing(subscriptionCache, subscriptionTopicAsHashSet);
    }

    /**
     * Unsubscribes cached topics minus server topics; an empty cache string returns before
     * parsing, so nothing is unsubscribed.
     */
    private static void unsubscribeSyncProcessing(String camSubTopicSetJsonStr, HashSet<String> serverSubTopicHashSet) {
        if (camSubTopicSetJsonStr.isEmpty()) {
            return;
        }

        String[] subscriptionTopicAsArray = PPGsonManager.getInstance().fromJson(camSubTopicSetJsonStr, String[].class);
        HashSet<String> cachedSubscriptionTopic = new HashSet<>(Arrays.asList(subscriptionTopicAsArray));

        HashSet<String> unsubscribeTopic = new HashSet<>(cachedSubscriptionTopic);
        unsubscribeTopic.removeAll(serverSubTopicHashSet);

        PPLog.d("unsubscribeSyncProcessing : " + unsubscribeTopic);
        PPPushRemote.Factory.getInstance().unsubscribeFromTopicWithHashSet(unsubscribeTopic);
    }

}
