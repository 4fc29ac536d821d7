package com.brareno.base;

import android.content.Context;

/**
 * Keeps the application context that the SDK classes read.
 */
public final class PPBase {

    private static Context appContext;

    private PPBase() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
