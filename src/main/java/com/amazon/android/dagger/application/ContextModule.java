package com.amazon.android.dagger.application;

import android.content.Context;

import dagger.Provides;

/**
 * Dagger module that provides the {@link Context} that the graph was created with.
 */
@dagger.Module(
        library = true
)
public class ContextModule {
    private final Context context;

    public ContextModule(final Context context) {
        this.context = context;
    }

    /**
     * Provides the Context.
     */
    @Provides
    Context provideContext() {
        return context;
    }
}
