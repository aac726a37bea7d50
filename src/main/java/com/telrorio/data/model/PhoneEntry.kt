/*
 * Holds one phone number with a label that defaults to "mobile" when absent.
 */
package com.telrorio.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneEntry(
    val number: String,
    val label: String = "mobile"
)
