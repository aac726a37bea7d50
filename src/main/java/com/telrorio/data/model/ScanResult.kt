/*
 * Holds one scan's contact together with optional confidence scores, front and back card images,
 * raw OCR text and QR data. The snake_case JSON names map onto these properties.
 */
package com.telrorio.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScanResult(
    val contact: Contact,
    @Json(name = "confidence_scores") val confidenceScores: Map<String, Double> = emptyMap(),
    @Json(name = "card_image_front") val cardImageFront: String? = null,
    @Json(name = "card_image_back") val cardImageBack: String? = null,
    @Json(name = "raw_ocr_text") val rawOcrText: String? = null,
    @Json(name = "qr_data") val qrData: String? = null,
)
