// Stand-in for ML Kit's TextRecognizer: runs `tesseract <png> - tsv` and makes one TextBlock of
// each line Tesseract finds, with the box around its words. See TextRecognition.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Recognition runs outside the process on a temporary PNG, so it needs a tesseract executable on
 * the PATH, and the task fails when that exits non-zero.
 */
public class TextRecognizer {
  private static final Executor WORKER = Executors.newCachedThreadPool();

  TextRecognizer() {
  }

  public Task<Text> process(InputImage image) {
    return Tasks.call(WORKER, () -> recognize(image.getBitmapInternal()));
  }

  private static Text recognize(Bitmap bitmap) throws IOException, InterruptedException {
    File png = File.createTempFile("ocr", ".png");
    try {
      try (OutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      Process process = new ProcessBuilder("tesseract", png.getPath(), "-", "tsv")
          .redirectError(ProcessBuilder.Redirect.DISCARD).start();
      // Word rows (level 5): ... block_num, par_num, line_num, word_num, left, top, width, height, conf, text
      Map<String, StringBuilder> lines = new LinkedHashMap<>();
      Map<String, Rect> boxes = new LinkedHashMap<>();
      try (BufferedReader reader = new BufferedReader(
          new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        String row;
        while ((row = reader.readLine()) != null) {
          String[] f = row.split("\t");
          if (f.length < 12 || !f[0].equals("5") || f[11].isBlank()) continue;
          // Block, paragraph and line numbers together keep lines that share a number in different
          // paragraphs apart; the word confidence column is ignored.
          String key = f[2] + "." + f[3] + "." + f[4];
          int left = Integer.parseInt(f[6]);
          int top = Integer.parseInt(f[7]);
          Rect word = new Rect(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9]));
          StringBuilder line = lines.computeIfAbsent(key, k -> new StringBuilder());
          if (line.length() > 0) line.append(' ');
          line.append(f[11].trim());
          boxes.merge(key, word, (a, b) -> { a.union(b); return a; });
        }
      }
      if (process.waitFor() != 0) throw new IOException("tesseract failed");
      List<Text.TextBlock> blocks = new ArrayList<>();
      for (Map.Entry<String, StringBuilder> line : lines.entrySet()) {
        blocks.add(new Text.TextBlock(line.getValue().toString(), boxes.get(line.getKey())));
      }
      StringBuilder full = new StringBuilder();
      for (Text.TextBlock block : blocks) {
        if (full.length() > 0) full.append('\n');
        full.append(block.getText());
      }
      return new Text(full.toString(), blocks);
    } finally {
      png.delete();
    }
  }
}
