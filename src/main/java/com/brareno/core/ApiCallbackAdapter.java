package com.brareno.core;

/**
 * ApiCallback with empty defaults; override only what is needed.
 */
public class ApiCallbackAdapter<T> implements ApiCallback<T> {

	@Override
	public void onPrepare() {
	}

	@Override
	public void onError(Throwable e) {
	}

	@Override
	public void onSuccess(T result) {
	}

	@Override
	public void onAlreadyRunning() {
	}
}
