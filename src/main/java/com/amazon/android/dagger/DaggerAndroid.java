package com.amazon.android.dagger;

import dagger.ObjectGraph;

/**
 * Entry point to the Dagger object graph.
 *
 * <p>
 * Normal daggerized applications will inject their custom {@link android.app.Application Application} during creation.
 * For example:
 *
 * <pre>
 * package com.example;
 * 
 * public class MyApplication extends Application {
 * 
 *     &#64;Override public void onCreate() {
 *         super.onCreate();
 *         DaggerAndroid.createGraph(new AppModule()).injectStatics();
 *     }
 * }
 * </pre>
 *
 * <p>
 * If you separate your modules into more than one then you can use {@code createGraph} with the
 * appropriate modules array argument and {@code injectStatics} just as described above.
 */
public final class DaggerAndroid {
    private static volatile ObjectGraph graph = null;

    private DaggerAndroid() {
    }

    static void setGraph(ObjectGraph newgraph) {
        graph = newgraph;
    }

    /**
     * Collect the entire default Object Graph used by this application.
     * If no graph exists yet, one is created without any modules.
     */
    public synchronized static ObjectGraph getGraph() {
        if (null == graph) {
            graph = createGraph();
        }
        return graph;
    }

    /**
     * Create a new object graph that contains the modules supplied.  This graph will be the new object
     * graph returned from getGraph until it is created again.  Any cached dependencies from a prior graph will
     * not be carried but the old ones will not be invalidated.  This is not recommended due to edge cases.
     */
    public synchronized static ObjectGraph createGraph(Object... modules) {
        graph = ObjectGraph.create(modules);
        return graph;
    }

    /**
     * Injects dependencies into the supplied object using the entire object graph
     */
    public synchronized static void inject(Object object) {
        getGraph().inject(object);
    }
}
