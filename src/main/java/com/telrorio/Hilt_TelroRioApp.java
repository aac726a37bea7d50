/*
 * Builds the application-wide singleton component and injects TelroRioApp's fields from it once,
 * at the start of onCreate. The component is made lazily: the supplier runs on the first
 * generatedComponent call, with this application as the context module's context.
 */
package com.telrorio;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of TelroRioApp, as Hilt's processor would write it: holds the singleton component
 * built by Dagger from TelroRioApp_HiltComponents and injects the application once.
 */
public abstract class Hilt_TelroRioApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerTelroRioApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_TelroRioApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected fields are already set when it runs.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag keeps a repeated call from injecting the application twice.
    if (!injected) {
      injected = true;
      ((TelroRioApp_GeneratedInjector) generatedComponent()).injectTelroRioApp(UnsafeCasts.<TelroRioApp>unsafeCast(this));
    }
  }
}
