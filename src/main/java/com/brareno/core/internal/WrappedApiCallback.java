/*
 * Adapts an ApiCallback of one result type to another by forwarding every event, casting success
 * results to Original. A null original is replaced by an ApiCallbackAdapter, so forwarding needs
 * no null checks.
 */
package com.brareno.core.internal;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;

public class WrappedApiCallback<Original, Wrapped> implements ApiCallback<Wrapped> {
	private final ApiCallback<Original> original;
	
	@SuppressWarnings("unchecked")
	public WrappedApiCallback(ApiCallback<Original> orig) {
		if (orig != null) {
			this.original = orig; 
		} else {
			this.original = new ApiCallbackAdapter();
		}
	}

	@Override
	public void onPrepare() {
		original.onPrepare();
	}

	@Override
	public void onError(Throwable e) {
		original.onError(e);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Wrapped result) {
		// The cast is unchecked under erasure, so a type mismatch surfaces only where the original
		// uses the result.
		original.onSuccess((Original)result);
	}

	@Override
	public void onAlreadyRunning() {
		original.onAlreadyRunning();
	}
	
	protected ApiCallback<Original> getOrignial() {
		return original;
	}
}
