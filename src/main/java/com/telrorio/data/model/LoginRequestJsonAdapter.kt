/*
 * Reads and writes LoginRequest as a JSON object with required "email" and "password" strings.
 * fromJson skips unknown keys and rejects a null value for either key as soon as it is read. After
 * the object closes, it reports whichever key never appeared. toJson always writes both keys.
 */
package com.telrorio.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class LoginRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "password")

  /**
   * One string adapter serves both fields, and neither field accepts null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LoginRequest").append(')') }

  override fun fromJson(reader: JsonReader): LoginRequest {
    var email: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            email = stringAdapter.fromJson(reader)
            if (email == null) {
                throw unexpectedNull("email", "email", reader)
            }
        }
        1 -> {
            password = stringAdapter.fromJson(reader)
            if (password == null) {
                throw unexpectedNull("password", "password", reader)
            }
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This adapter supplies no defaults, so an absent key fails rather than falling back. Email is
    // checked first, so an object missing both keys reports email.
    if (email == null) {
        throw missingProperty("email", "email", reader)
    }
    if (password == null) {
        throw missingProperty("password", "password", reader)
    }
    return LoginRequest(
      email = email,
      password = password
    )
  }

  /**
   * Field order is fixed: email, then password.
   */
  override fun toJson(writer: JsonWriter, value_: LoginRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
