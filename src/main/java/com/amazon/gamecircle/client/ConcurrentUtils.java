/*
 * Static helper that waits a bounded time for a Future and turns any failure into a null result.
 */
package com.amazon.gamecircle.client;

import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ConcurrentUtils {
    private ConcurrentUtils() {
        // non-instantiable utility class
    }

    /**
     * Returns the future's value, or null after interruption, a failure inside the task or the
     * timeout, logging each case as a warning under callerClassName; a task that itself yields
     * null looks the same, and the future is not cancelled on timeout.
     */
    public static <T> T redeemFuture(final Future<T> future, final String callerClassName, long timeoutDuration,
                                     TimeUnit timeoutUnit) {
        try {
            return future.get(timeoutDuration, timeoutUnit);
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that get cleared, so code further up the stack can still
            // see the interruption.
            Thread.currentThread().interrupt();
            Log.w(callerClassName, "interrupted redeeming future", e);
        } catch (final ExecutionException e) {
            Log.w(callerClassName, "could not redeem future", e);
        } catch (final TimeoutException e) {
            Log.w(callerClassName, "timed out redeeming future", e);
        }
        return null;
    }
}
