/*
 * Holds AuthViewModel's class name, the string form of BindsModule's lazy map key.
 */
package com.telrorio.ui.screens.auth;

public final class AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AuthViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.telrorio.ui.screens.auth.AuthViewModel";
}
