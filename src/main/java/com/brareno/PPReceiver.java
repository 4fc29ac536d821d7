/*
 * Routes broadcasts for the local push and badge features by intent action. On device boot it
 * re-arms saved local push alarms and any saved badge alarm. A local push alarm shows its
 * notification and then drops the stored alarm message. A push click passes the click info on, and
 * a badge alarm applies the scheduled count.
 */
package com.brareno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brareno.badge.PPBadge;
import com.brareno.badge.internal.PPBadgeImpl;
import com.brareno.base.manager.PPLoggerManager;
import com.brareno.base.util.PPLogger;
import com.brareno.core.internal.util.PPLog;
import com.brareno.push.PPPush;
import com.brareno.push.PPPushLocal;
import com.brareno.push.internal.PPPushImpl;
import com.brareno.push.internal.PPPushLocalImpl;

public class PPReceiver extends BroadcastReceiver {

	private static final PPLogger logger = PPLoggerManager
			.getLogger(PPReceiver.class);

	private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {

		PPLog.e("receive action : %s", intent.getAction());

		// Any exception from the handlers is logged and swallowed so the broadcast does not crash
		// the app, including a failed cast of a factory instance to its implementation class.
		try {
			if (ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				PPPushLocalImpl localAlarm = (PPPushLocalImpl) PPPushLocal.Factory.getInstance();
				localAlarm.reRegisterPush(context);

				PPBadgeImpl badge = (PPBadgeImpl) PPBadge.Factory.getInstance();
				badge.reRegisterBadge(context);
			} else if (PPPushLocalImpl.ACTION_PUSH_LOCAL.equals(intent.getAction())) {

				if (!PPPushLocal.Factory.getInstance().isPushAllow()) {
					PPLog.d("pplus_gcm", "Local Push Allow : false");
					return;
				}

				PPPushImpl push = (PPPushImpl) PPPush.Factory.getInstance();
				push.notifyPush(context, intent.getStringExtra("message"), "local");

				PPPushLocalImpl localAlarm = (PPPushLocalImpl) PPPushLocal.Factory.getInstance();
				// push_id falls back to 0 when the extra is absent.
				localAlarm.removeAlarmMsg(intent.getIntExtra("push_id", 0));

			} else if (PPPushImpl.ACTION_PUSH_CLICK.equals(intent.getAction())) {
				PPLog.i("Push Touch");
				PPPushImpl push = (PPPushImpl) PPPush.Factory.getInstance();
				push.clickPush(context, intent.getStringExtra("push_click_info"));
			} else if (PPBadgeImpl.ACTION_BADGE.equals(intent.getAction())) {
				PPBadgeImpl badge = (PPBadgeImpl) PPBadge.Factory.getInstance();
				badge.notifyBadgeCount(context,
						intent.getIntExtra("badge_count", 0));
			}
		} catch (Exception e) {
			logger.e("Receiver Error : ", e);
		}
	}
}
