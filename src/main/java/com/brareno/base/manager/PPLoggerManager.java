/*
 * Provides tagged loggers over android.util.Log that filter messages by one level shared by all
 * instances. A per-instance override logs everything when a debug marker exists. Each logging
 * method checks the override, then the level, then formats its arguments and writes under the
 * class-derived tag. Format failures fall back to the raw format string instead of throwing.
 */
package com.brareno.base.manager;

import android.os.Environment;
import android.util.Log;

import com.brareno.base.util.PPLogger;

import java.io.File;

import org.json.JSONObject;

public final class PPLoggerManager implements PPLogger {

    private String mTag;

    public static PPLoggerManager getLogger(Class<?> tag) {
        // Each call returns a new logger; the tag is e.g. "[BrareNo]PPBadge".
        return new PPLoggerManager(getTag(tag));
    }

    public PPLoggerManager(String tag) {
        mTag = tag;
    }

    public static int getLogLevel() {
        return mLogLevel;
    }

    public static void setLogLevel(int logLevel) {
        PPLoggerManager.mLogLevel = logLevel;
    }

    /**
     * Shared by every logger and defaulting to INFO, so debug messages are dropped until
     * setLogLevel lowers it, e.g. to Log.DEBUG.
     */
    private static int mLogLevel = Log.INFO;

    private static String getTag(Class<?> tag) {
        return "[BrareNo]" + tag.getSimpleName();
    }

    /**
     * Android levels rise with severity, so a message passes when its level is at or above the
     * threshold: with INFO (4), DEBUG (3) fails and WARN (5) passes.
     */
    public boolean isLoggable(int logLevel) {
        return mLogLevel <= logLevel;
    }

    public void d(String format, Object... args) {
        if (!isForceDebug() && !isLoggable(Log.DEBUG)) {
            return;
        }
        Log.d(mTag, formatForLogging(format, args));
    }

    public void i(String format, Object... args) {
        if (!isForceDebug() && !isLoggable(Log.INFO)) {
            return;
        }
        Log.i(mTag, formatForLogging(format, args));
    }

    public void w(Throwable err) {
        if (!isForceDebug() && !isLoggable(Log.WARN)) {
            return;
        }
        Log.w(mTag, err.toString(), err);
    }

    /**
     * Logs the text as given without String.format, so a '%' in it is never read as a format
     * specifier; e(String) does the same.
     */
    public void w(String format) {
        if (!isForceDebug() && !isLoggable(Log.WARN)) {
            return;
        }
        Log.w(mTag, format);
    }

    public void w(String format, Object... args) {
        if (!isForceDebug() && !isLoggable(Log.WARN)) {
            return;
        }
        Log.w(mTag, formatForLogging(format, args));
    }

    public void w(String format, Throwable err) {
        if (!isForceDebug() && !isLoggable(Log.WARN)) {
            return;
        }
        Log.w(mTag, format, err);
    }

    public void w(String format, Throwable err, Object... args) {
        if (!isForceDebug() && !isLoggable(Log.WARN)) {
            return;
        }
        Log.w(mTag, formatForLogging(format, args), err);
    }

    public void e(Throwable err) {
        if (!isForceDebug() && !isLoggable(Log.ERROR)) {
            return;
        }
        Log.e(mTag, err.toString(), err);
    }

    public void e(String format) {
        if (!isForceDebug() && !isLoggable(Log.ERROR)) {
            return;
        }
        Log.e(mTag, format);
    }

    public void e(String format, Object... args) {
        if (!isForceDebug() && !isLoggable(Log.ERROR)) {
            return;
        }

        Log.e(mTag, formatForLogging(format, args));
    }

    public void e(String format, Throwable err) {
        if (!isForceDebug() && !isLoggable(Log.ERROR)) {
            return;
        }
        Log.e(mTag, format, err);
    }

    public void e(String format, Throwable err, Object... args) {
        if (!isForceDebug() && !isLoggable(Log.ERROR)) {
            return;
        }
        Log.e(mTag, formatForLogging(format, args), err);
    }

    private String formatForLogging(String format, Object... args) {
        // JSONObject arguments are replaced in the args array with their text indented by two
        // spaces before formatting. A bad format, mismatched arguments or a JSONObject that fails
        // to print leads to a printed stack trace and the unformatted string. Null args also
        // return the format as is.
        if (args != null) {
            try {
                for (int i = 0; i < args.length; i++) {
                    Object arg = args[i];
                    if (arg instanceof JSONObject) {
                        args[i] = ((JSONObject) arg).toString(2);
                    }
                }
                return String.format(format, args);
            } catch (Exception e) {
                e.printStackTrace();
                return format;
            }
        } else {
            return format;
        }
    }

    /**
     * Null until first checked, then cached for the life of this logger, so creating or deleting
     * the marker later does not change an existing instance.
     */
    private Boolean mForceDebug;

    private boolean isForceDebug() {
        if (this.mForceDebug != null)
            return this.mForceDebug;

        try {
            // An entry named pp-debug at the root of external storage turns on every level for
            // this logger. Any exception while checking, such as a storage access failure, counts
            // as absent.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/pp-debug");
            this.mForceDebug = file.exists();
        } catch (Exception e) {
            this.mForceDebug = false;
        }

        return this.mForceDebug;
    }


}
