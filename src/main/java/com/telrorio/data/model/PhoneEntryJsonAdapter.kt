/*
 * Converts PhoneEntry to and from a JSON object with the keys number and label, passing each
 * string through one String adapter taken from Moshi. Decoding reads the object once and records
 * in a bit mask whether label was seen. If it was, the constructor is called directly. If it was
 * not, the Kotlin defaults constructor is called through reflection so label takes its declared
 * default. Encoding always writes both keys in the same order.
 */
package com.telrorio.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class PhoneEntryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PhoneEntry>() {
  /**
   * Option indexes 0 and 1 match the when branches in fromJson, so reordering these names would
   * send values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("number", "label")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "number")

  @Volatile
  private var constructorRef: Constructor<PhoneEntry>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PhoneEntry").append(')') }

  override fun fromJson(reader: JsonReader): PhoneEntry {
    var number: String? = null
    var label: String? = null
    // Every bit starts set, and bit 1 is cleared once label is read. Bits still set later tell the
    // defaults constructor which parameters to fill.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          number = stringAdapter.fromJson(reader)
          if (number == null) {
              throw unexpectedNull("number", "number", reader)
            }
        }
        1 -> {
          label = stringAdapter.fromJson(reader)
          if (label == null) {
              throw unexpectedNull("label", "label", reader)
            }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // This is equal only when label was present: -1 and 0xfffffffd gives 0xfffffffd, so the direct
    // call with a non-null label is possible. An object without label keeps -1 and falls through
    // to the reflective path.
    if (mask0 == 0xfffffffd.toInt()) {
      return PhoneEntry(
        number = number ?: throw missingProperty("number", "number", reader),
        label = label as String)
    }
    // The constructor is looked up once and cached. Its extra Int and marker parameters are the
    // mask and marker slots of the defaults constructor.
    val localConstructor = this.constructorRef ?:
        PhoneEntry::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        number ?: throw missingProperty("number", "number", reader),
        label, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: PhoneEntry?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    stringAdapter.toJson(writer, value_.number)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.endObject()
  }
}
