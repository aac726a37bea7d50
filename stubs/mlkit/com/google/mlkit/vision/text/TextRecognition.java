// Stand-in for ML Kit's text recognition (com.google.mlkit:text-recognition), whose model is
// native Android code: hands the picture to Tesseract (Debian's tesseract-ocr) instead. Only the
// members util/MLKitHelper calls. See README, "Stand-ins".
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public final class TextRecognition {
  private TextRecognition() {
  }

  /**
   * Options are ignored here, unlike ML Kit.
   */
  public static TextRecognizer getClient(TextRecognizerOptions options) {
    return new TextRecognizer();
  }
}
