package com.telrorio.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room maps each instance to one row of the contacts table, keyed by the string id. The Json-named
 * fields are plain non-null strings, so each is stored as one text column and this class never
 * parses them.
 */
@Entity(tableName = "contacts")
data class ContactEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val title: String?,
    val emailsJson: String,
    val phonesJson: String,
    val websitesJson: String,
    val socialMediaJson: String,
    val addressJson: String,
    val notes: String?,
    val tagsJson: String,
    val cardImageFront: String?,
    val cardImageBack: String?,
    val rawOcrText: String?,
    val confidenceScoresJson: String,
    val createdAt: String?,
    val updatedAt: String?
)
