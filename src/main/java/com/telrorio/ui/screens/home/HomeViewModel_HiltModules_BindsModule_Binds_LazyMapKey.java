/*
 * Records HomeViewModel's fully qualified name as the lazy key for the binds entry; the typed
 * field keeps a class reference.
 */
package com.telrorio.ui.screens.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.telrorio.ui.screens.home.HomeViewModel";
}
