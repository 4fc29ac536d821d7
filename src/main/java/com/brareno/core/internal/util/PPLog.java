/*
 * Wraps android.util.Log so that verbose, debug, info and warning messages are written only when
 * PPCore.isLoggable allows their level or forced debug mode is on; errors are always written.
 * Forced debug mode is decided once, by whether ppdebug.txt exists at the external storage root,
 * and the result is then cached. printRemovedSecureLog logs a JSON response body after iterDepth
 * and iterArray rebuild it with sensitive values masked.
 */
package com.brareno.core.internal.util;

import android.os.Environment;
import android.util.Log;

import com.brareno.core.LogLevel;
import com.brareno.core.internal.PPCore;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPLog {
    /**
     * Null until the first check and the cached result afterwards, so creating or deleting the
     * file later changes nothing within the same process.
     */
    private static Boolean forcedDebugMode;

    public static Boolean checkForcedDebugMode() {
        if (forcedDebugMode != null) {
            return forcedDebugMode;
        }

        checkDebugFile();
        return forcedDebugMode;
    }

    private synchronized static void checkDebugFile() {
        try {
            // Any exception while reading external storage counts as not forced.
            forcedDebugMode = new File(Environment.getExternalStorageDirectory().getPath() + "/ppdebug.txt").exists();
            Log.d("pplus", "isForcedDebugMode:" + forcedDebugMode);
        } catch (Exception e) {
            forcedDebugMode = false;
        }
    }

    public static void v(String msg) {
        v("pplus", msg);
    }

    public static void v(String tag, String msg) {
        // Verbose messages are gated on the DEBUG level, the same level that d uses.
        if (PPCore.isLoggable(LogLevel.DEBUG) || checkForcedDebugMode()) {
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        d("pplus", msg);
    }

    public static void d(String tag, String msg) {
        if (PPCore.isLoggable(LogLevel.DEBUG) || checkForcedDebugMode()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i("pplus", msg);
    }

    public static void i(String tag, String msg) {
        if (PPCore.isLoggable(LogLevel.INFO) || checkForcedDebugMode()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        w("pplus", msg);
    }

    public static void w(String tag, String msg) {
        if (PPCore.isLoggable(LogLevel.WARN) || checkForcedDebugMode()) {
            Log.w(tag, msg);
        }
    }

    public static void w(String msg, Throwable t) {
        w("pplus", msg, t);
    }

    public static void w(String tag, String msg, Throwable t) {
        if (PPCore.isLoggable(LogLevel.WARN) || checkForcedDebugMode()) {
            Log.w(tag, msg, t);
        }
    }

    public static void e(String msg) {
        e("pplus", msg);
    }

    /**
     * Errors bypass both the level check and the debug file.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        e("pplus", msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void printRemovedSecureLog(String body) {
        try {
            // A body that is not a JSON object makes the constructor throw. The catch then logs
            // only a verbose note, never the raw body.
            i("pplus_network", "resp json object:" + iterDepth(null, new JSONObject(body)));
        } catch (Exception e) {
            v("pplus_network", "logging error. you can ignore this.");
        }
    }

    /**
     * Copies o into logObject key by key. Nested objects and arrays are rebuilt recursively, empty
     * nested objects are dropped, and scalar values under keys that Util.isSecureAttribute accepts
     * become ***. For {"user":{"token":"abc","id":1}} with only token flagged, the result is
     * {"user":{"token":"***","id":1}}.
     */
    private static JSONObject iterDepth(JSONObject logObject, JSONObject o) {
        try {
            if (logObject == null) {
                logObject = new JSONObject();
            }
            Iterator<String> it = o.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object obj = o.get(key);
                if (obj == null) {
                    continue;
                }

                if (obj instanceof JSONObject) {
                    JSONObject node = (JSONObject) obj;
                    if (node.keys() != null && node.keys().hasNext()) {
                        logObject.put(key, iterDepth(null, node));
                    }
                } else if (obj instanceof JSONArray) {
                    logObject.put(key, iterArray(null, (JSONArray) obj));
                } else {
                    if (Util.isSecureAttribute(key)) {
                        logObject.put(key, "***");
                    } else {
                        logObject.put(key, obj);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("pplus", "iterDepth", e);
        }
        return logObject;
    }

    /**
     * Only nested objects and arrays are copied; strings, numbers and booleans inside arrays are
     * left out, so [1,{"a":2}] becomes [{"a":2}].
     */
    private static JSONArray iterArray(JSONArray logArray, JSONArray arr) {
        try {
            if (logArray == null) {
                logArray = new JSONArray();
            }

            for (int i = 0; i < arr.length(); i++) {
                Object obj = arr.get(i);
                if (obj == null) {
                    continue;
                }

                if (obj instanceof JSONObject) {
                    JSONObject node = (JSONObject) obj;
                    if (node.keys() != null && node.keys().hasNext()) {
                        logArray.put(iterDepth(null, node));
                    }
                } else if (obj instanceof JSONArray) {
                    logArray.put(iterArray(null, (JSONArray) obj));
                }
            }
        } catch (JSONException e) {
            Log.e("pplus", "iterArray", e);
        }
        return logArray;
    }
}
