package com.brareno.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.brareno.base.PPBase;
import com.brareno.core.internal.util.PPLog;

/**
 * Key/value cache in the SharedPreferences file "pp_shared" (the same file Utility.getPref reads).
 * Every value is kept as a string, so numbers written here read back as text there and the other way round.
 */
public final class PPDataCacheManager {

    private static final String PREF_NAME = "pp_shared";

    private PPDataCacheManager() {
    }

    private static SharedPreferences getPref() {
        Context context = PPBase.getAppContext();
        if (context == null) {
            // Before PPBase.initialize there is no file to read: defaults are answered.
            PPLog.e("PPDataCacheManager used before the SDK has a context");
            return null;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences pref = getPref();
        return pref == null ? defValue : pref.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences pref = getPref();
        if (pref != null) {
            pref.edit().putString(key, value).commit();
        }
    }

    public static int getInt(String key, int defValue) {
        String value = getString(key, null);
        try {
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public static long getLong(String key, long defValue) {
        String value = getString(key, null);
        try {
            return value == null ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void remove(String key) {
        SharedPreferences pref = getPref();
        if (pref != null) {
            pref.edit().remove(key).commit();
        }
    }
}
