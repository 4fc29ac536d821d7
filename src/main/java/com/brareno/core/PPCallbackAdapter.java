package com.brareno.core;

/**
 * Listener that gets one typed result.
 */
public class PPCallbackAdapter<T> {

	public void onSuccess(T result) {
	}
}
