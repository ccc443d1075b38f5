/*
 * Supplies the dependency-injection framework with AppstoreGameCircleModule's one binding: a
 * GameCircleClient keyed by its class name. The nested binding asks the linker for an android
 * Context in attach and reports that Context as its only dependency. On each get it passes the
 * Context to the module's provideGameCircleClient. ContextModule is listed as an include so that a
 * Context binding exists to be requested.
 */
package com.amazon.gamecircle.inject;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.gamecircle.client.GameCircleClient;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link ModuleAdapter} for {@link AppstoreGameCircleModule}.
 */
public final class AppstoreGameCircleModule$ModuleAdapter extends ModuleAdapter<AppstoreGameCircleModule> {
  private static final String[] ENTRY_POINTS = new String[0];

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];

  private static final Class<?>[] INCLUDES = new Class<?>[] {
      ContextModule.class,
  };

  public AppstoreGameCircleModule$ModuleAdapter() {
    // The two empty arrays mean the module declares no injectable entry points and no static
    // injections.
    super(ENTRY_POINTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true);
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map) {
    // Contribute the module's bindings to the binding map.
    map.put("com.amazon.gamecircle.client.GameCircleClient", new ProvideGameCircleClientProvidesAdapter(module));
  }

  @Override protected AppstoreGameCircleModule newModule() {
    return new AppstoreGameCircleModule();
  }

  /**
   * A {@code Binding<GameCircleClient>} which was generated
   * from {@link AppstoreGameCircleModule#provideGameCircleClient(android.content.Context)}.
   */
  public static final class ProvideGameCircleClientProvidesAdapter extends Binding<GameCircleClient> implements Provider<GameCircleClient> {
    private final AppstoreGameCircleModule module;
    private Binding<Context> context;

    public ProvideGameCircleClientProvidesAdapter(AppstoreGameCircleModule module) {
      // The null argument gives no members-injection key, and true marks the binding as a
      // singleton.
      super("com.amazon.gamecircle.client.GameCircleClient", null, true, AppstoreGameCircleModule.class);
      this.module = module;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
      // This must run before get(); until then context is null and get would throw a
      // NullPointerException.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppstoreGameCircleModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public GameCircleClient get() {
      return module.provideGameCircleClient(context.get());
    }
  }
}
