// Stand-in for ML Kit's Barcode; see BarcodeScanning.
package com.google.mlkit.vision.barcode.common;

public class Barcode {
  private final String rawValue;

  public Barcode(String rawValue) {
    this.rawValue = rawValue;
  }

  public String getRawValue() {
    return rawValue;
  }
}
