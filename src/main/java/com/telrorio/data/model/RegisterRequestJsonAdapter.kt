/*
 * Converts RegisterRequest to and from a JSON object with the keys email, password and name, using
 * one String adapter for all three. Decoding reads the object once, routes each known key by its
 * option index and skips unknown ones; a repeated key overwrites the earlier value. No property
 * has a default, so there is no bit mask or reflection. A key still absent at the end raises
 * missingProperty, while an explicit null raises unexpectedNull at once.
 */
package com.telrorio.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RegisterRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "password", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RegisterRequest").append(')') }

  override fun fromJson(reader: JsonReader): RegisterRequest {
    var email: String? = null
    var password: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // For unknown names, both the name and its whole value are discarded, including any
          // nested object or array.
          reader.skipName()
          reader.skipValue()
        }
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
        2 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
              throw unexpectedNull("name", "name", reader)
            }
        }
      }
    }
    reader.endObject()
    // The checks run in parameter order, so an object missing both email and name reports email.
    return RegisterRequest(
      email = email ?: throw missingProperty("email", "email", reader),
      password = password ?: throw missingProperty("password", "password", reader),
      name = name ?: throw missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RegisterRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
