// Stand-in for the Facebook SDK's FacebookSdk (no Facebook here): keeps the client token and the application context.
package com.facebook;

import android.content.Context;
import android.text.TextUtils;

public final class FacebookSdk {

    private static String clientToken;
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void setClientToken(String token) {
        clientToken = token;
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Initialized with a client token. */
    public static synchronized boolean isInitialized() {
        return applicationContext != null && !TextUtils.isEmpty(clientToken);
    }
}
