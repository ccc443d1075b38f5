package com.amazon.tv.util;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * This utility class makes it easy to support scheduling a task to occur after a predetermined delay.
 */
public class SingleTaskScheduler {
    /**
     * Bound to the looper of the thread that creates this object, which must have one. Scheduled
     * runnables run on that thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mLastScheduledRunnable = null;

    /**
     * It's possible to remove a pending runnable using this method.
     */
    public void removePendingRunnable() {
        if (mLastScheduledRunnable != null) {
            mHandler.removeCallbacks(mLastScheduledRunnable);
            // The field is not cleared when the runnable runs, so a later call here just removes
            // nothing.
            mLastScheduledRunnable = null;
        }
    }

    /**
     * This method schedules a runnable to be ran after the provided delay.
     * @param r This is the runnable to be scheduled.
     * @param delay The delay before the runnable is ran
     * @param delayUnits The unit of the delay
     */
    public void schedule(final Runnable r, final long delay, final TimeUnit delayUnits) {
        // Only one runnable is pending at a time, so scheduling again cancels the previous one.
        removePendingRunnable();
        mLastScheduledRunnable = r;
        // The conversion truncates, so 1500 microseconds becomes a 1 ms delay.
        mHandler.postDelayed(mLastScheduledRunnable, TimeUnit.MILLISECONDS.convert(delay, delayUnits));
    }

    /**
     * This method schedules a runnable to be ran off the UI thread after the specified amount of time.
     * @param r This is the runnable to be scheduled.
     * @param delay The delay before the runnable is handed to the executor
     * @param delayUnits The unit of the delay
     * @param executor Where the runnable should be executed
     */
    public void scheduleBackground(final Runnable r,
            final long delay,
            final TimeUnit delayUnits,
            final Executor executor) {
        removePendingRunnable();
        // Only this wrapper can be cancelled. Once it hands r to the executor,
        // removePendingRunnable no longer stops it.
        mLastScheduledRunnable = new Runnable() {
            @Override
            public void run() {
                executor.execute(r);
            }
        };
        mHandler.postDelayed(mLastScheduledRunnable, TimeUnit.MILLISECONDS.convert(delay, delayUnits));
    }
}
