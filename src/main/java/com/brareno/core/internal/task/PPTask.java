/*
 * Subclasses supply doWork; execute runs it on a shared cached thread pool and posts the outcome
 * to a main-thread handler. A returned value goes to onSuccess, and any throwable, checked or not,
 * goes to onFail, wrapped in a PPException unless it already is one. Both hooks do nothing unless
 * overridden.
 */
package com.brareno.core.internal.task;

import android.os.Handler;
import android.os.Looper;

import com.brareno.base.exception.PPException;
import com.brareno.core.task.PPTaskCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doWork off the main thread, then onSuccess or onFail on the main thread.
 */
public abstract class PPTask<P, R> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public PPTask(PPTaskCallback callback) {
	}

	protected abstract R doWork(P param) throws PPException;

	protected void onSuccess(R result) {
	}

	protected void onFail(PPException e) {
	}

	public void execute(final P param) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final R result = doWork(param);
					handler.post(new Runnable() {
						@Override
						public void run() {
							onSuccess(result);
						}
					});
				} catch (Throwable t) {
					// Wrapping keeps onFail's single parameter type, with the original kept as the
					// cause.
					final PPException e = t instanceof PPException ? (PPException) t : new PPException(t);
					handler.post(new Runnable() {
						@Override
						public void run() {
							onFail(e);
						}
					});
				}
			}
		});
	}
}
