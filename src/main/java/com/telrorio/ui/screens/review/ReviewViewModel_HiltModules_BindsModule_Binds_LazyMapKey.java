/*
 * Records ReviewViewModel's fully qualified name as the lazy key for the binds entry; the typed
 * field keeps a class reference.
 */
package com.telrorio.ui.screens.review;

public final class ReviewViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ReviewViewModel keepFieldType;

  public static String lazyClassKeyName = "com.telrorio.ui.screens.review.ReviewViewModel";
}
