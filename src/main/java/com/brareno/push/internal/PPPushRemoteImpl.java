/*
 * Handles the remote push side: an allow flag stored with a default of true, and Firebase Cloud
 * Messaging topic subscriptions mirrored into a cached JSON array of topic names under
 * PPFCMRegister.KEY_SUB_TOPIC_LIST. Each subscribe or unsubscribe issues the Firebase request
 * first and then updates the cached set. The HashSet variants loop over the single-topic calls.
 */
package com.brareno.push.internal;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.manager.PPLoggerManager;
import com.brareno.base.util.PPLogger;
import com.brareno.core.internal.util.PPLog;
import com.brareno.push.PPPushRemote;

import java.util.Arrays;
import java.util.HashSet;

public class PPPushRemoteImpl implements PPPushRemote {

    private static final PPLogger logger = PPLoggerManager.getLogger(PPPushRemoteImpl.class);
    private static final String KEY_SHARED_PUSH_ALLOW = "isPushAllow";

    @Override
    public void setPushAllow(boolean allow) {
        logger.i("updatePushAllow, allow : %b", allow);
        PPDataCacheManager.putString(KEY_SHARED_PUSH_ALLOW, Boolean.toString(allow));
    }

    @Override
    public boolean isPushAllow() {
        // A missing key counts as allowed, and any stored text other than "true" reads as false.
        String allow = PPDataCacheManager.getString(KEY_SHARED_PUSH_ALLOW, Boolean.toString(true));
        return "true".equals(allow);
    }

    /**
     * Delete the stored allow value
     */
    public void removePushAllow() {
        PPDataCacheManager.remove(KEY_SHARED_PUSH_ALLOW);
    }

    @Override
    public void subscribeToTopic(String topic) {
        try {
            // The Firebase call starts the request without waiting for its result, so the topic is
            // cached as soon as the request is issued. Only an exception thrown here skips the
            // cache update.
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            addSubscribeCacheTopicList(topic);
        } catch (Exception e) {
            PPLog.e(e.getMessage(), "Topic subscribe Fail : " + topic);
        }
    }

    @Override
    public void unsubscribeFromTopic(String topic) {
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            removeSubscribeCacheTopicList(topic);
        } catch (Exception e) {
            PPLog.e(e.getMessage(), "Topic unsubscribe Fail : " + topic);
        }
    }

    @Override
    public void subscribeToTopicWithHashSet(HashSet<String> topicSet) {
        // Each topic is handled separately, so a failure is logged and the loop moves on to the
        // next topic.
        for (String t : topicSet) {
            PPLog.d("Subscription Topic : " + t);
            subscribeToTopic(t);
        }
    }

    @Override
    public void unsubscribeFromTopicWithHashSet(HashSet<String> topicSet) {
        for (String t : topicSet) {
            PPLog.d("UnSubscription Topic : " + t);
            unsubscribeFromTopic(t);
        }
    }

    // MEMO : Dependency on FCM
    @Override
    public void deleteFcmToken() {
        PPLog.d("FCM TOKEN DELETE");
        // The token is deleted asynchronously, and the result is not checked here.
        FirebaseMessaging.getInstance().deleteToken();
    }

    private void addSubscribeCacheTopicList(String topic) {
        HashSet<String> tempTopicSet = loadTopicListFromCache();
        // HashSet.add returns false for a topic that is already cached, and in that case nothing
        // is rewritten.
        if (tempTopicSet.add(topic)) {
            PPLog.d("Topic Cache : " + topic);
            PPDataCacheManager.putString(PPFCMRegister.KEY_SUB_TOPIC_LIST, PPGsonManager.getInstance().toJson(tempTopicSet));
        } else {
            PPLog.d("Topic Already Cache : " + topic);
        }
    }

    private void removeSubscribeCacheTopicList(String topic) {
        HashSet<String> tempTopicSet = loadTopicListFromCache();
        if (tempTopicSet.remove(topic)) {
            PPLog.d("Topic Remove Cache : " + topic);
            PPDataCacheManager.putString(PPFCMRegister.KEY_SUB_TOPIC_LIST, PPGsonManager.getInstance().toJson(tempTopicSet));
        } else {
            PPLog.d("Topic Already Remove Cache : " + topic);
        }
    }

    private HashSet<String> loadTopicListFromCache() {
        // Stored as a JSON string array. An absent or empty value gives an empty set, so add and
        // remove always have a set to work on.
        String tempString = PPDataCacheManager.getString(PPFCMRegister.KEY_SUB_TOPIC_LIST, "");
        if (TextUtils.isEmpty(tempString)) {
            return new HashSet<>();
        }
        String[] topicArray = PPGsonManager.getInstance().fromJson(tempString, String[].class);
        return new HashSet<>(Arrays.asList(topicArray));
    }
}
