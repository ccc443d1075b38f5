package com.amazon.gamecircle.inject;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.gamecircle.client.GameCircleClient;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger (dependency injection) Module that provides Appstore-specific GameCircle
 * dependencies. In this case, it just provides the GameCircle Client instance.
 */
@dagger.Module(
        includes = ContextModule.class,
        library = true
)
public class AppstoreGameCircleModule {

    /**
     * Provides the GameCircle client.
     */
    @Provides
    @Singleton
    GameCircleClient provideGameCircleClient(final Context context) {
        // Singleton scope means this lookup runs once per object graph; the Context comes from the
        // included ContextModule.
        return GameCircleProvider.getModule(context).getGameCircleClient();
    }
}
