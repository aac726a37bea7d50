/*
 * Runs on-device text recognition and barcode scanning over a bitmap and copies the results into
 * plain data classes. processImage wraps the bitmap as an InputImage, awaits the text recognizer
 * and then the barcode scanner on that same image, and maps both outputs into an MLKitResult.
 */
package com.telrorio.util

import android.graphics.Bitmap
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

data class BarcodeInfo(val rawValue: String)

/** What recognition found on one side of a card. */
data class MLKitResult(
    val fullText: String,
    val textBlocks: List<TextBlockInfo>,
    val barcodes: List<BarcodeInfo>,
)

/** Reads text and barcodes from a picture on the device with ML Kit. */
class MLKitHelper @Inject constructor() {
    private val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    private val barcodeScanner = BarcodeScanning.getClient()

    suspend fun processImage(bitmap: Bitmap): MLKitResult {
        // Rotation 0 means the bitmap is taken as already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        val text = textRecognizer.process(image).await()
        val barcodes = barcodeScanner.process(image).await()
        // A block without a bounding box gets height 0, and barcodes without a raw value are
        // dropped, so barcodes holds only decoded values.
        return MLKitResult(
            fullText = text.text,
            textBlocks = text.textBlocks.map { TextBlockInfo(it.text, it.boundingBox, it.boundingBox?.height() ?: 0) },
            barcodes = barcodes.mapNotNull { barcode -> barcode.rawValue?.let { BarcodeInfo(it) } },
        )
    }
}
