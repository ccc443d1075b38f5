/*
 * Names each new thread after the factory's name plus a running number.
 */
package com.amazon.tv.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named after their owner and numbered, e.g. "ResourceImageLoader-1".
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String mName;
    private final AtomicInteger mCount = new AtomicInteger();

    public NamedThreadFactory(final String name) {
        mName = name;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        // incrementAndGet starts the numbering at 1 and keeps numbers unique when threads are made
        // at the same time.
        return new Thread(runnable, mName + "-" + mCount.incrementAndGet());
    }
}
