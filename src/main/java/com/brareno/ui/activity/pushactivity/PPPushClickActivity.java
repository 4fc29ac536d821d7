package com.brareno.ui.activity.pushactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.PPReceiver;
import com.brareno.core.internal.util.PPLog;
import com.brareno.push.internal.PPPushImpl;

/**
 * Opened by a push notification's content intent: hands the push's click info to PPReceiver and
 * finishes.
 */
public class PPPushClickActivity extends Activity {

    public static final String EXTRA_PUSH_CLICK_INFO = "push_click_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String clickInfo = getIntent().getStringExtra(EXTRA_PUSH_CLICK_INFO);
        PPLog.d("push click : " + clickInfo);

        // Sent to PPReceiver by class, so the broadcast reaches it on every Android version.
        Intent intent = new Intent(this, PPReceiver.class);
        intent.setAction(PPPushImpl.ACTION_PUSH_CLICK);
        intent.putExtra(EXTRA_PUSH_CLICK_INFO, clickInfo);
        sendBroadcast(intent);

        finish();
    }
}
