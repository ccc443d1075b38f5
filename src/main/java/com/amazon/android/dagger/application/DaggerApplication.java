package com.amazon.android.dagger.application;

import android.app.Application;
import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;

import java.util.HashSet;
import java.util.Set;

/**
 * Dagger-enabled {@link Application} supertype. This class can be extended in order to auto generate
 * graphs using an {@link android.content.Context} provided from the application.
 */
public abstract class DaggerApplication extends Application {
    @Override
    public void onCreate() {
        // The graph is built from the base context when the application is created.
        createGraph(getBaseContext());
    }

    /**
     * Creates the graph from the configured modules plus a {@link ContextModule}, then injects statics.
     */
    void createGraph(final Context contextMaybe) {
        // configure receives an empty mutable set. The set it returns must accept the
        // ContextModule added next.
        final Set<Object> modules = configure(new HashSet<Object>());
        modules.add(new ContextModule(contextMaybe));
        // Statics are injected only after every module, including the context one, is in the
        // graph.
        DaggerAndroid.createGraph(modules.toArray()).injectStatics();
    }

    /**
     * Subclasses should return modules for their application.
     *
     * @return a set of initial modules.
     */
    protected abstract Set<Object> configure(Set<Object> modules);
}
