package com.brareno.core.internal.model;

/**
 * Server answer to a push token registration: the topics this device should be subscribed to.
 */
public class RegisterTokenResult {

	private String[] subscription;

	public String[] getSubscription() {
		return subscription == null ? new String[0] : subscription;
	}
}
