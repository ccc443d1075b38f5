package com.amazon.bueller.launcher.util;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * This class makes it easier to schedule tasks. It limits only one task (from the same class) to be run at a given time.
 */
public class SingleTaskScheduler {
	private final Handler mHandler;

	private Runnable mLastScheduledRunnable;

	public SingleTaskScheduler() {
		mHandler = new Handler();
		mLastScheduledRunnable = null;
	}

	/**
	 * Remove any jobs that have yet to run from the work queue
	 */
	public void removePendingRunnable() {
		if (null != mLastScheduledRunnable) {
			mHandler.removeCallbacks(mLastScheduledRunnable);
			mLastScheduledRunnable = null;
		}
	}

	/**
	 * Removes any pending event scheduled through this class call and schedules the new one
	 * 
	 * @param runnable The new {@link Runnable} to be scheduled
	 * @param durationAsTimeUnit The duration
	 * @param timeUnit The time unit (e.g. {@link TimeUnit#SECONDS})
	 */
	public void schedule(Runnable runnable, long durationAsTimeUnit, TimeUnit timeUnit) {
		removePendingRunnable();
		mLastScheduledRunnable = runnable;
		mHandler.postDelayed(mLastScheduledRunnable, TimeUnit.MILLISECONDS.convert(durationAsTimeUnit, timeUnit));
	}

	/**
	 * Removes any pending event scheduled through this class call and schedules the new one to be call in the background thread.
	 * 
	 * @param runnable The new {@link Runnable} to be scheduled
	 * @param durationAsTimeUnit The duration
	 * @param timeUnit The time unit (e.g. {@link TimeUnit#SECONDS})
	 * @param executor the executor to run the thread
	 */
	public void scheduleBackground(final Runnable runnable, long durationAsTimeUnit, TimeUnit timeUnit, final Executor executor) {
		removePendingRunnable();
		// keep the posted wrapper so removePendingRunnable() can cancel it
		Runnable backgroundRunnable = new Runnable() {
			@Override
			public void run() {
				executor.execute(runnable);
			}
		};
		mLastScheduledRunnable = backgroundRunnable;
		mHandler.postDelayed(backgroundRunnable, TimeUnit.MILLISECONDS.convert(durationAsTimeUnit, timeUnit));
	}
}
