// Stand-in for ML Kit's BarcodeScanner, decoding with ZXing; see BarcodeScanning.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.MultiFormatReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Reads every barcode ZXing finds in the bitmap on a shared cached thread pool and keeps only each
 * one's text; a NotFoundException gives an empty list, not a failed task.
 */
public class BarcodeScanner {
  private static final Executor WORKER = Executors.newCachedThreadPool();

  BarcodeScanner() {
  }

  public Task<List<Barcode>> process(InputImage image) {
    Bitmap bitmap = image.getBitmapInternal();
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    return Tasks.call(WORKER, () -> {
      BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
      List<Barcode> barcodes = new ArrayList<>();
      try {
        for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
            .decodeMultiple(binary, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE))) {
          barcodes.add(new Barcode(result.getText()));
        }
      } catch (NotFoundException e) {
        // No barcode in the picture.
      }
      return barcodes;
    });
  }
}
