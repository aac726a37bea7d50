/*
 * Records SearchViewModel's fully qualified name as the lazy key for the key set entry; the typed
 * field keeps a class reference.
 */
package com.telrorio.ui.screens.search;

public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SearchViewModel keepFieldType;

  public static String lazyClassKeyName = "com.telrorio.ui.screens.search.SearchViewModel";
}
