package com.brareno.core;

/**
 * Answer of a server call. onPrepare runs when the call starts, then onSuccess or onError on the main thread.
 */
public interface ApiCallback<T> {

	void onPrepare();

	void onError(Throwable e);

	void onSuccess(T result);

	void onAlreadyRunning();
}
