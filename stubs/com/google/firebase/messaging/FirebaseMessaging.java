// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (no FCM here): a token made once per install and kept in
// SharedPreferences until deleteToken; topic subscriptions are kept in subscribedTopics for a run or test to read.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "stub_firebase_messaging";
    private static final String KEY_TOKEN = "token";

    /** Topics this install is subscribed to. */
    public static final Set<String> subscribedTopics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> deleteToken() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).apply();
        // The subscriptions belonged to the deleted token.
        subscribedTopics.clear();
        Log.i(TAG, "token deleted");
        return Tasks.forResult(null);
    }

    public Task<Void> subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        Log.i(TAG, "subscribed to " + topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        subscribedTopics.remove(topic);
        Log.i(TAG, "unsubscribed from " + topic);
        return Tasks.forResult(null);
    }
}
