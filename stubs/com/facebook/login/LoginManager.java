// Stand-in for the Facebook SDK's LoginManager (no Facebook here): a login answers the registered callback at once
// with a new access token for this install's Facebook user (its id made once per install).
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final String PREFS = "stub_facebook";
    private static final String KEY_USER_ID = "user_id";
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callbackManager argument is ignored, and the callback is kept on this singleton in place
     * of any earlier one; the Facebook SDK instead registers it with that CallbackManager, which
     * passes the login result on through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** The stand-in keeps no session: each login makes a new token. */
    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            callback.onError(new FacebookException("The SDK has not been initialized with a client token"));
            return;
        }
        String userId = userId(activity);
        String token = userId + "." + UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
    }

    private static synchronized String userId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
            for (int i = 0; i < 14; i++) {
                sb.append(random.nextInt(10));
            }
            id = sb.toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }
}
