package com.telrorio.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A contact as the server and the local store hold it; ContactJsonAdapter reads and writes it, so
 * the order of these 20 fields must match its options.
 */
@JsonClass(generateAdapter = true)
data class Contact(
    val id: String = "",
    val userId: String = "",
    val firstName: String? = null,
    val lastName: String? = null,
    val company: String? = null,
    val title: String? = null,
    val emails: List<String> = emptyList(),
    val phones: List<PhoneEntry> = emptyList(),
    val websites: List<String> = emptyList(),
    val socialMedia: SocialMedia = SocialMedia(),
    val address: Address = Address(),
    val notes: String? = null,
    val tags: List<String> = emptyList(),
    val cardImageFront: String? = null,
    val cardImageBack: String? = null,
    val rawOcrText: String? = null,
    val qrData: String? = null,
    val confidenceScores: Map<String, Double> = emptyMap(),
    val createdAt: String? = null,
    val updatedAt: String? = null,
) {
    /** The full name, or the company when no name is known. */
    val displayName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { company ?: "Unnamed" }
}

/**
 * This class has no JsonClass annotation, so Moshi reads it by reflection through
 * KotlinJsonAdapterFactory. Every link is optional, and a missing one stays null.
 */
data class SocialMedia(
    val linkedin: String? = null,
    val twitter: String? = null,
    val instagram: String? = null,
    val facebook: String? = null,
    val github: String? = null,
)

/**
 * Only the zip code has a JSON name of its own, zip_code. DetailScreen joins the non-blank parts
 * with commas: street "1 Main St", city null and country "BR" give "1 Main St, BR".
 */
data class Address(
    val street: String? = null,
    val city: String? = null,
    val state: String? = null,
    @Json(name = "zip_code") val zipCode: String? = null,
    val country: String? = null,
)

/** The body of a create call; the server adds id, user_id and the timestamps. */
data class ContactCreate(
    @Json(name = "first_name") val firstName: String?,
    @Json(name = "last_name") val lastName: String?,
    val company: String?,
    val title: String?,
    val emails: List<String>,
    val phones: List<PhoneEntry>,
    val websites: List<String>,
    @Json(name = "social_media") val socialMedia: SocialMedia,
    val address: Address,
    val notes: String?,
    val tags: List<String>,
    @Json(name = "card_image_front") val cardImageFront: String?,
    @Json(name = "card_image_back") val cardImageBack: String?,
    @Json(name = "raw_ocr_text") val rawOcrText: String?,
    @Json(name = "qr_data") val qrData: String?,
    @Json(name = "confidence_scores") val confidenceScores: Map<String, Double>,
)
