/*
 * Exposes KeyModule.provide() as a Dagger Factory<Boolean>. Both get() and the static provide()
 * return that method's true, and create() hands out one shared instance.
 */
package com.telrorio.ui.screens.capture;

import dagger.internal.Factory;

public final class CaptureViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CaptureViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CaptureViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on the first create() call, which yields a single
   * instance without explicit locking.
   */
  private static final class InstanceHolder {
    static final CaptureViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CaptureViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
