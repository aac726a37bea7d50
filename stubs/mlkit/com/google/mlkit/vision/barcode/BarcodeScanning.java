// Stand-in for ML Kit's barcode scanning (com.google.mlkit:barcode-scanning), whose model is
// native Android code: hands the picture's pixels to ZXing instead. Only the members
// util/MLKitHelper calls. See README, "Stand-ins".
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
  private BarcodeScanning() {
  }

  public static BarcodeScanner getClient() {
    return new BarcodeScanner();
  }
}
