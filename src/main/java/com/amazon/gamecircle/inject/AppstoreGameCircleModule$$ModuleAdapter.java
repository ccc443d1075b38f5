/*
 * Registers AppstoreGameCircleModule with the Dagger runtime. It passes the module's includes and
 * flags to the ModuleAdapter superclass, creates module instances and contributes one
 * provides-binding for GameCircleClient. That binding asks the linker for a Context binding in
 * attach and reports it as a dependency. Its get then passes the resolved Context to the module's
 * provider method. attach must run before get, because the context field stays null until then.
 */
package com.amazon.gamecircle.inject;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.gamecircle.client.GameCircleClient;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@link AppstoreGameCircleModule}.
 */
public final class AppstoreGameCircleModule$$ModuleAdapter extends ModuleAdapter<AppstoreGameCircleModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      ContextModule.class,
  };

  public AppstoreGameCircleModule$$ModuleAdapter() {
    // Arguments in order: module class, no injectable types, no static injections, overrides
    // false, includes ContextModule, complete true, library true.
    super(AppstoreGameCircleModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public AppstoreGameCircleModule newModule() {
    return new AppstoreGameCircleModule();
  }

  @Override
  public void getBindings(BindingsGroup map, AppstoreGameCircleModule module) {
    // The key must be the fully qualified type name, so that requests for GameCircleClient resolve
    // to this binding.
    map.contributeProvidesBinding("com.amazon.gamecircle.client.GameCircleClient", new ProvideGameCircleClientProvidesAdapter(module));
  }

  /**
   * Provides the GameCircle client.
   */
  public static final class ProvideGameCircleClientProvidesAdapter extends ProvidesBinding<GameCircleClient> implements Provider<GameCircleClient> {
    private final AppstoreGameCircleModule module;
    private Binding<Context> context;

    public ProvideGameCircleClientProvidesAdapter(AppstoreGameCircleModule module) {
      // Arguments: provided key, singleton true (matching @Singleton on the module method), owning
      // module class name, and provider method name.
      super("com.amazon.gamecircle.client.GameCircleClient", true, "com.amazon.gamecircle.inject.AppstoreGameCircleModule", "provideGameCircleClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The Context binding is expected to come from the included ContextModule.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AppstoreGameCircleModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting context lets graph validation see that this binding needs a Context.
      getBindings.add(context);
    }

    @Override
    public GameCircleClient get() {
      return module.provideGameCircleClient(context.get());
    }
  }
}
