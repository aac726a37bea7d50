/*
 * Lets Dagger obtain MLKitHelper objects: one shared factory, with each get call building a new
 * helper.
 */
package com.telrorio.util;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MLKitHelper_Factory implements Factory<MLKitHelper> {
  @Override
  public MLKitHelper get() {
    return newInstance();
  }

  public static MLKitHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MLKitHelper newInstance() {
    return new MLKitHelper();
  }

  // The JVM initializes this holder once, on first use in create, so every caller shares one
  // factory.
  private static final class InstanceHolder {
    static final MLKitHelper_Factory INSTANCE = new MLKitHelper_Factory();
  }
}
