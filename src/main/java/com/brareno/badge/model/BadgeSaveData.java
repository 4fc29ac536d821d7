package com.brareno.badge.model;

/**
 * A scheduled badge count, saved so the alarm can be set again after a reboot.
 */
public class BadgeSaveData {

	private final int count;

	/** Wall-clock time (ms) at which the badge is shown. */
	private final long aliveTime;

	public BadgeSaveData(int count, long aliveTime) {
		this.count = count;
		this.aliveTime = aliveTime;
	}

	public int getCount() {
		return count;
	}

	public long getAliveTime() {
		return aliveTime;
	}
}
