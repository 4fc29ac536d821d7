package com.brareno.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * App lookups the SDK needs: settings kept as string resources, foreground state, launcher class.
 */
public class PPAppUtil {

    private PPAppUtil() {
    }

    /**
     * The string resource of the app with the given name, or null when the app has none.
     */
    public static String getString(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        return context.getString(resId);
    }

    /**
     * True when the app's process is in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The class name of the app's launcher activity, or null when it has none.
     */
    public static String getLauncherClassName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return null;
        }
        return launchIntent.getComponent().getClassName();
    }
}
