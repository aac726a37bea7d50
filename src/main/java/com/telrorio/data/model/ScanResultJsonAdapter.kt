/*
 * Converts ScanResult to and from a JSON object, passing contact to a Contact adapter,
 * confidence_scores to a map adapter and the four optional strings to a nullable String adapter.
 * Decoding records in a bit mask which of the five defaulted properties appeared. If all of them
 * did, the constructor is called directly; otherwise a cached reflective defaults constructor
 * fills the missing ones with their declared defaults. Encoding writes all six keys in a fixed
 * order.
 */
package com.telrorio.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class ScanResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScanResult>() {
  /**
   * Index order here must match the when branches and the mask bits: option index n clears bit n,
   * for n from 1 to 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contact", "confidence_scores",
      "card_image_front", "card_image_back", "raw_ocr_text", "qr_data")

  private val contactAdapter: JsonAdapter<Contact> = moshi.adapter(Contact::class.java, emptySet(),
      "contact")

  private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Double::class.javaObjectType), emptySet(), "confidenceScores")

  /**
   * This one adapter serves all four optional strings, and its null results are stored without a
   * check.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cardImageFront")

  @Volatile
  private var constructorRef: Constructor<ScanResult>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ScanResult").append(')') }

  override fun fromJson(reader: JsonReader): ScanResult {
    var contact: Contact? = null
    var confidenceScores: Map<String, Double>? = null
    var cardImageFront: String? = null
    var cardImageBack: String? = null
    var rawOcrText: String? = null
    var qrData: String? = null
    // All bits start set. Bit 0 belongs to contact, which has no default, so it is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          contact = contactAdapter.fromJson(reader)
          if (contact == null) {
              throw unexpectedNull("contact", "contact", reader)
            }
        }
        1 -> {
          confidenceScores = mapOfStringDoubleAdapter.fromJson(reader)
          if (confidenceScores == null) {
              throw unexpectedNull("confidenceScores", "confidence_scores", reader)
            }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          cardImageFront = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the decoded null is passed on instead
          // of the default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cardImageBack = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rawOcrText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          qrData = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 is -1 with bits 1 to 5 cleared, meaning every defaulted key was present. For
    // example, an object with only contact and qr_data ends at 0xffffffdf. The reflective path
    // then runs, confidenceScores becomes an empty map and the three absent strings stay null.
    if (mask0 == 0xffffffc1.toInt()) {
      return ScanResult(contact = contact ?: throw missingProperty("contact", "contact", reader),
          confidenceScores = confidenceScores as Map<String, Double>,
          cardImageFront = cardImageFront,
          cardImageBack = cardImageBack,
          rawOcrText = rawOcrText,
          qrData = qrData)
    }
    val localConstructor = this.constructorRef ?:
        ScanResult::class.java.getDeclaredConstructor(Contact::class.java, Map::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Absent defaulted values arrive as null. The set bits in mask0 make the constructor
    // substitute their defaults, and the trailing null fills the marker parameter.
    return localConstructor.newInstance(
        contact ?: throw missingProperty("contact", "contact", reader),
        confidenceScores,
        cardImageFront,
        cardImageBack,
        rawOcrText,
        qrData,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: ScanResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contact")
    contactAdapter.toJson(writer, value_.contact)
    writer.name("confidence_scores")
    mapOfStringDoubleAdapter.toJson(writer, value_.confidenceScores)
    writer.name("card_image_front")
    nullableStringAdapter.toJson(writer, value_.cardImageFront)
    writer.name("card_image_back")
    nullableStringAdapter.toJson(writer, value_.cardImageBack)
    writer.name("raw_ocr_text")
    nullableStringAdapter.toJson(writer, value_.rawOcrText)
    writer.name("qr_data")
    nullableStringAdapter.toJson(writer, value_.qrData)
    writer.endObject()
  }
}
