/*
 * Maps between the Contact model and the ContactEntity storage type. Scalar fields are copied as
 * they are, while each list, map or nested object is stored as JSON text. The Moshi adapters are
 * built once for the file and shared by toEntity and toContact, so text written by one direction
 * is read back by the other.
 */
package com.telrorio.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * KotlinJsonAdapterFactory is added last, so it handles only types for which no earlier or
 * built-in adapter is found.
 */
private val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
private val stringListAdapter: JsonAdapter<List<String>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))
private val phoneListAdapter: JsonAdapter<List<PhoneEntry>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, PhoneEntry::class.java))
private val socialAdapter: JsonAdapter<SocialMedia> = moshi.adapter(SocialMedia::class.java)
private val addressAdapter: JsonAdapter<Address> = moshi.adapter(Address::class.java)
private val mapAdapter: JsonAdapter<Map<String, Double>> =
    moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Double::class.javaObjectType))

fun Contact.toEntity(): ContactEntity {
    return ContactEntity(
        id = id,
        userId = userId,
        firstName = firstName,
        lastName = lastName,
        company = company,
        title = title,
        emailsJson = stringListAdapter.toJson(emails),
        phonesJson = phoneListAdapter.toJson(phones),
        websitesJson = stringListAdapter.toJson(websites),
        socialMediaJson = socialAdapter.toJson(socialMedia),
        addressJson = addressAdapter.toJson(address),
        notes = notes,
        tagsJson = stringListAdapter.toJson(tags),
        cardImageFront = cardImageFront,
        cardImageBack = cardImageBack,
        rawOcrText = rawOcrText,
        confidenceScoresJson = mapAdapter.toJson(confidenceScores),
        createdAt = createdAt,
        updatedAt = updatedAt,
    )
}

/**
 * Stored JSON null decodes to null and falls back to an empty list or map, or to a default
 * SocialMedia or Address. Malformed text throws from fromJson. qrData is not passed, so it takes
 * Contact's default.
 */
fun ContactEntity.toContact(): Contact = Contact(
    id = id,
    userId = userId,
    firstName = firstName,
    lastName = lastName,
    company = company,
    title = title,
    emails = stringListAdapter.fromJson(emailsJson) ?: emptyList(),
    phones = phoneListAdapter.fromJson(phonesJson) ?: emptyList(),
    websites = stringListAdapter.fromJson(websitesJson) ?: emptyList(),
    socialMedia = socialAdapter.fromJson(socialMediaJson) ?: SocialMedia(),
    address = addressAdapter.fromJson(addressJson) ?: Address(),
    notes = notes,
    tags = stringListAdapter.fromJson(tagsJson) ?: emptyList(),
    cardImageFront = cardImageFront,
    cardImageBack = cardImageBack,
    rawOcrText = rawOcrText,
    confidenceScores = mapAdapter.fromJson(confidenceScoresJson) ?: emptyMap(),
    createdAt = createdAt,
    updatedAt = updatedAt,
)
