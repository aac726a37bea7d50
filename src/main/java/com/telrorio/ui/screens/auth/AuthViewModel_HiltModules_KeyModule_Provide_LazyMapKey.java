/*
 * Holds the same class name string for KeyModule's lazy key-set entry.
 */
package com.telrorio.ui.screens.auth;

public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuthViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.telrorio.ui.screens.auth.AuthViewModel";
}
