// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common), which needs Google Play
// services' native code; only the members util/MLKitHelper calls. See README, "Stand-ins".
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
  private final Bitmap bitmap;

  private InputImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /**
   * Rotation is ignored here, unlike ML Kit.
   */
  public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
    return new InputImage(bitmap);
  }

  public Bitmap getBitmapInternal() {
    return bitmap;
  }
}
