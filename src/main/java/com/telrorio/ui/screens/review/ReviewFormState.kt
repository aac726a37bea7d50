package com.telrorio.ui.screens.review

import com.telrorio.data.model.PhoneEntry

/** The editable review form; every field defaults to empty so `ReviewFormState()` is a blank form. */
data class ReviewFormState(
    val firstName: String = "",
    val lastName: String = "",
    val company: String = "",
    val title: String = "",
    val emails: List<String> = emptyList(),
    val phones: List<PhoneEntry> = emptyList(),
    val websites: List<String> = emptyList(),
    val linkedin: String = "",
    val twitter: String = "",
    val instagram: String = "",
    val facebook: String = "",
    val github: String = "",
    val street: String = "",
    val city: String = "",
    val state: String = "",
    val zipCode: String = "",
    val country: String = "",
    val notes: String = "",
    val tags: List<String> = emptyList(),
    val confidenceScores: Map<String, Double> = emptyMap(),
    val cardImageFront: String? = null,
    val cardImageBack: String? = null,
    val rawOcrText: String? = null,
    val qrData: String? = null,
)
