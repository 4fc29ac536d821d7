package com.brareno.ui.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Small UI helpers: the in-app browser and a yes/no dialog.
 */
public class UIHelper {

    private UIHelper() {
    }

    /**
     * Opens url in the in-app browser (PPWebViewActivity) as a new task, so any context may call it.
     */
    public static void openUrlWithInternalBrowser(Context context, String url) {
        Intent intent = new Intent(context, PPWebViewActivity.class);
        intent.putExtra(PPWebViewActivity.EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A dialog with message and two buttons; both buttons call listener (BUTTON_POSITIVE for yes,
     * BUTTON_NEGATIVE for no). It cannot be dismissed otherwise.
     */
    public static AlertDialog makeCustomYesNoDiag(Context context, String message, DialogInterface.OnClickListener listener, int yesResId, int noResId) {
        return new AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(yesResId, listener)
            .setNegativeButton(noResId, listener)
            .create();
    }
}
