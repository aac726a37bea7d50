package com.telrorio.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decodes the picture at [uri], scales it down so its longer side is at most [maxSide] pixels and
 * writes it as a JPEG file in the cache dir, ready to read and upload.
 */
suspend fun compressImage(context: Context, uri: Uri, maxSide: Int = 1600): File = withContext(Dispatchers.IO) {
    // Both a null stream and data that cannot be decoded end in this IOException.
    val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        ?: throw IOException("Could not read the picture")
    // Example: 4000×3000 with maxSide 1600 gives scale 0.4, so 1600×1200; a picture already within
    // the limit keeps scale 1 and is not resized.
    val scale = minOf(1f, maxSide.toFloat() / maxOf(bitmap.width, bitmap.height))
    val scaled = if (scale < 1f) {
        Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    } else bitmap
    // Every call creates a new uniquely named file in the cache dir; nothing here deletes it.
    val file = File.createTempFile("card_", ".jpg", context.cacheDir)
    file.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    file
}
