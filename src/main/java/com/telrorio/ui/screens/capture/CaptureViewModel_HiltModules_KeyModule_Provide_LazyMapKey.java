/*
 * Records CaptureViewModel's fully qualified name as the lazy class key for the key set entry; the
 * typed static field keeps a reference to the class.
 */
package com.telrorio.ui.screens.capture;

public final class CaptureViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CaptureViewModel keepFieldType;

  public static String lazyClassKeyName = "com.telrorio.ui.screens.capture.CaptureViewModel";
}
