/*
 * Remote push settings and topic subscriptions, reached through a single PPPushRemoteImpl that
 * Factory makes on first use.
 */
package com.brareno.push;

import com.brareno.push.internal.PPPushRemoteImpl;

import java.util.HashSet;

/**
 * Remote (FCM) push settings and topics.
 */
public interface PPPushRemote {

    void setPushAllow(boolean allow);

    boolean isPushAllow();

    void subscribeToTopic(String topic);

    void unsubscribeFromTopic(String topic);

    void subscribeToTopicWithHashSet(HashSet<String> topicSet);

    void unsubscribeFromTopicWithHashSet(HashSet<String> topicSet);

    void deleteFcmToken();

    class Factory {

        private static PPPushRemote instance;

        private Factory() {
        }

        /**
         * synchronized, so threads racing on first use all receive the same instance.
         */
        public static synchronized PPPushRemote getInstance() {
            if (instance == null) {
                instance = new PPPushRemoteImpl();
            }
            return instance;
        }
    }
}
