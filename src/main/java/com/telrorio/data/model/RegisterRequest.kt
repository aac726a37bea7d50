package com.telrorio.data.model

import com.squareup.moshi.JsonClass

/**
 * All three fields are required; no defaults, so no mask logic is generated.
 */
@JsonClass(generateAdapter = true)
data class RegisterRequest(
    val email: String,
    val password: String,
    val name: String,
)
