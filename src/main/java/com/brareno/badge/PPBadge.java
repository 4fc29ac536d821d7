package com.brareno.badge;

import android.content.Context;

import com.brareno.badge.internal.PPBadgeImpl;

/**
 * App icon badge count.
 */
public interface PPBadge {

	/**
	 * Sets the badge count now (intervalTime 0) or after intervalTime milliseconds.
	 */
	void setBadgeCount(Context context, int count, long intervalTime);

	int getBadgeCount();

	class Factory {

		private static PPBadge instance;

		private Factory() {
		}

		public static synchronized PPBadge getInstance() {
			if (instance == null) {
				instance = new PPBadgeImpl();
			}
			return instance;
		}
	}
}
