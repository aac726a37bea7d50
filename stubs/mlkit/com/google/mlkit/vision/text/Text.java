// Stand-in for ML Kit's recognized Text; see TextRecognition.
package com.google.mlkit.vision.text;

import android.graphics.Rect;
import java.util.List;

/**
 * Unlike ML Kit's, these blocks have no lines, elements or corner points.
 */
public class Text {
  private final String text;
  private final List<TextBlock> textBlocks;

  Text(String text, List<TextBlock> textBlocks) {
    this.text = text;
    this.textBlocks = textBlocks;
  }

  public String getText() {
    return text;
  }

  public List<TextBlock> getTextBlocks() {
    return textBlocks;
  }

  public static class TextBlock {
    private final String text;
    private final Rect boundingBox;

    TextBlock(String text, Rect boundingBox) {
      this.text = text;
      this.boundingBox = boundingBox;
    }

    public String getText() {
      return text;
    }

    public Rect getBoundingBox() {
      return boundingBox;
    }
  }
}
