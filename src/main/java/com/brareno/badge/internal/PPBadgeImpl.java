/*
 * Sets the launcher badge count, either at once or later through an alarm that broadcasts to
 * PPReceiver. A delayed request is stored as JSON (count and absolute fire time) under one cache
 * key so reRegisterBadge can reschedule it after a reboot. The last applied count is kept under a
 * separate key and read by getBadgeCount. Each new request first cancels the pending alarm and the
 * stored request, so at most one delayed badge update is pending.
 */
package com.brareno.badge.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.brareno.PPReceiver;
import com.brareno.badge.PPBadge;
import com.brareno.badge.model.BadgeSaveData;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.base.manager.PPLoggerManager;
import com.brareno.base.util.PPLogger;
import com.brareno.ui.PPAppUtil;

import java.lang.reflect.Type;

public class PPBadgeImpl implements PPBadge {

	private static PPLogger logger = PPLoggerManager.getLogger(PPBadge.class);

	/**
	 * Shared by setBadgeCount and cancelBadgeCount: both must build a matching PendingIntent (same
	 * code, component and action) for the cancel lookup to find the scheduled one.
	 */
	private static final int REQ_BADGE_CODE = 2488;

	private static final String KEY_BADGE = "pp_badge";

	private static final String KEY_BADGE_COUNT = "pp_badge_count";
	public static final String ACTION_BADGE = "com.brareno.badge";

	@Override
	public void setBadgeCount(Context context, int count, long intervalTime) {

		logger.i("setBadgeCount, count : %d, intervalTime : %d", count, intervalTime);

		cancelBadgeCount(context);

		// An interval of 0 applies the count right away with no alarm and no saved request; e.g.
		// setBadgeCount(ctx, 3, 0) broadcasts 3 and stores it as the current count.
		if (intervalTime == 0) {
			notifyBadgeCount(context, count);
			return;
		}

		Intent intent = new Intent(context, PPReceiver.class);
		intent.setAction(ACTION_BADGE);
		intent.putExtra("badge_count", count);
		// FLAG_CANCEL_CURRENT drops any earlier intent so the new badge_count extra is the one
		// delivered. FLAG_IMMUTABLE: targeting S+ requires it (or FLAG_MUTABLE).
		PendingIntent pIntent = PendingIntent.getBroadcast(context,
				REQ_BADGE_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device, so the badge is applied once the
		// device is awake after that time.
		long aliveTime = System.currentTimeMillis() + intervalTime;
		am.set(AlarmManager.RTC, aliveTime, pIntent);

		// Saved after the alarm is set, with the absolute fire time rather than the delay, so
		// reRegisterBadge can work out how much time is left.
		saveBadgeData(count, aliveTime);
	}

	@Override
	public int getBadgeCount() {
		return PPDataCacheManager.getInt(KEY_BADGE_COUNT, 0);
	}

	private void cancelBadgeCount(Context context) {
		logger.i("cancelBadge");

		Intent intent = new Intent(context, PPReceiver.class);
		intent.setAction(ACTION_BADGE);
		// FLAG_NO_CREATE makes this return null instead of creating a PendingIntent when no
		// matching one exists.
		PendingIntent pIntent = PendingIntent.getBroadcast(context,
				REQ_BADGE_CODE, intent, PendingIntent.FLAG_NO_CREATE
						| PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);

		// drop a pending badge alarm, if one is scheduled
		if (pIntent != null) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pIntent);
			pIntent.cancel();
		}

		PPDataCacheManager.remove(KEY_BADGE);
	}

	public void notifyBadgeCount(Context context, int count){
		// Sends the launcher badge broadcast with package, launcher class and count, then records
		// the count and clears any stored delayed request, since it has now been applied.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", PPAppUtil.getLauncherClassName(context));
		intent.putExtra("badge_count", count);
		context.sendBroadcast(intent);

		PPDataCacheManager.putInt(KEY_BADGE_COUNT, count);
		PPDataCacheManager.remove(KEY_BADGE);
	}

	public void reRegisterBadge(Context context){

		BadgeSaveData data = getBadgeData();
		if(data == null){
			return;
		}

		// Remaining delay from the saved fire time; e.g. saved as T+60000 and run at T+20000 gives
		// 40000, re-arming for the same moment. A time already passed cancels and discards the
		// request without applying its count.
		long interval = data.getAliveTime() - System.currentTimeMillis();
		if(interval < 0){
			cancelBadgeCount(context);
			return;
		}

		setBadgeCount(context, data.getCount(), interval);

	}

	private void saveBadgeData(int count, long aliveTime){

		BadgeSaveData data = new BadgeSaveData(count, aliveTime);
		String json = PPGsonManager.getInstance().toJson(data);
		PPDataCacheManager.putString(KEY_BADGE, json);
	}

	private BadgeSaveData getBadgeData(){
		// Null when no delayed request is stored, which makes reRegisterBadge do nothing.
		String json = PPDataCacheManager.getString(KEY_BADGE, null);
		if ( json == null )
			return null;

		Type type = new TypeToken<BadgeSaveData>() {
		}.getType();
		return PPGsonManager.getInstance().fromJson(json, type);
	}

}
