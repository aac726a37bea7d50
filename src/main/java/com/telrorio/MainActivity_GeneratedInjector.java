/*
 * Lets the activity component inject fields into MainActivity instances.
 */
package com.telrorio;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
