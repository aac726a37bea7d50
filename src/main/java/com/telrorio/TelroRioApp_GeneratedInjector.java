/*
 * Lets the root singleton component inject fields into the application object.
 */
package com.telrorio;

public interface TelroRioApp_GeneratedInjector {
  void injectTelroRioApp(TelroRioApp telroRioApp);
}
