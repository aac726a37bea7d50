/*
 * Converts Contact objects to and from JSON objects keyed by the snake_case names in options.
 * Reading walks the object once. Each known key goes to the adapter for its type, unknown keys are
 * skipped, and a bit mask records which keys appeared. The mask then decides between calling
 * Contact's constructor directly and calling a reflective constructor that fills in defaults for
 * the missing keys. Writing emits every key in one fixed order. The delegate adapters are built
 * once from the supplied Moshi and reused by both directions.
 */
package com.telrorio.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class ContactJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Contact>() {
  /**
   * The position of each name here is both the branch number selectName returns in fromJson and
   * the bit cleared in mask0. Reordering or inserting a name means shifting the when branches and
   * their masks to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "first_name",
      "last_name", "company", "title", "emails", "phones", "websites", "social_media", "address",
      "notes", "tags", "card_image_front", "card_image_back", "raw_ocr_text", "qr_data",
      "confidence_scores", "created_at", "updated_at")

  /**
   * Shared by id and user_id, and fromJson rejects a JSON null for either of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Serves every optional text field and accepts null both when reading and when writing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  /**
   * A single list adapter serves emails, websites and tags.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "emails")

  private val listOfPhoneEntryAdapter: JsonAdapter<List<PhoneEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PhoneEntry::class.java),
      emptySet(), "phones")

  private val socialMediaAdapter: JsonAdapter<SocialMedia> = moshi.adapter(SocialMedia::class.java,
      emptySet(), "socialMedia")

  private val addressAdapter: JsonAdapter<Address> = moshi.adapter(Address::class.java, emptySet(),
      "address")

  /**
   * The value type is given as the boxed Double because a generic Map cannot hold primitive
   * doubles.
   */
  private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Double::class.javaObjectType), emptySet(), "confidenceScores")

  /**
   * Holds the reflective defaults constructor, looked up on the first read that lacks some key and
   * then reused. Volatile makes a stored value visible to other threads, and a thread that still
   * sees null simply looks it up again.
   */
  @Volatile
  private var constructorRef: Constructor<Contact>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Contact").append(')') }

  override fun fromJson(reader: JsonReader): Contact {
    // All 32 bits start set, and each key read clears its own bit, from id at bit 0 through
    // updated_at at bit 19. A bit still set at the end therefore means that key never appeared in
    // the JSON.
    var mask0 = -1
    var id: String? = null
    var userId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var company: String? = null
    var title: String? = null
    var emails: List<String>? = null
    var phones: List<PhoneEntry>? = null
    var websites: List<String>? = null
    var socialMedia: SocialMedia? = null
    var address: Address? = null
    var notes: String? = null
    var tags: List<String>? = null
    var cardImageFront: String? = null
    var cardImageBack: String? = null
    var rawOcrText: String? = null
    var qrData: String? = null
    var confidenceScores: Map<String, Double>? = null
    var createdAt: String? = null
    var updatedAt: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A duplicate key is read again and the later value wins, since its bit is already clear.
      when (reader.selectName(options)) {
        0 -> {
            id = stringAdapter.fromJson(reader)
            // A JSON null in a required field fails here, naming both the Kotlin and the JSON
            // name, instead of reaching the constructor.
            if (id == null) {
                throw unexpectedNull("id", "id", reader)
            }
            mask0 = mask0 and (1.inv())
        }
        1 -> {
            userId = stringAdapter.fromJson(reader)
            if (userId == null) {
                throw unexpectedNull("userId", "user_id", reader)
            }
            mask0 = mask0 and (2.inv())
        }
        2 -> {
            // An explicit null still clears the bit, so "first_name": null yields null rather than
            // Contact's default for that field.
            firstName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (4.inv())
        }
        3 -> {
            lastName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (8.inv())
        }
        4 -> {
            company = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x10.inv())
        }
        5 -> {
            title = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x20.inv())
        }
        6 -> {
            emails = listOfStringAdapter.fromJson(reader)
            if (emails == null) {
                throw unexpectedNull("emails", "emails", reader)
            }
            mask0 = mask0 and (0x40.inv())
        }
        7 -> {
            phones = listOfPhoneEntryAdapter.fromJson(reader)
            if (phones == null) {
                throw unexpectedNull("phones", "phones", reader)
            }
            mask0 = mask0 and (0x80.inv())
        }
        8 -> {
            websites = listOfStringAdapter.fromJson(reader)
            if (websites == null) {
                throw unexpectedNull("websites", "websites", reader)
            }
            mask0 = mask0 and (0x100.inv())
        }
        9 -> {
            socialMedia = socialMediaAdapter.fromJson(reader)
            if (socialMedia == null) {
                throw unexpectedNull("socialMedia", "social_media", reader)
            }
            mask0 = mask0 and (0x200.inv())
        }
        10 -> {
            address = addressAdapter.fromJson(reader)
            if (address == null) {
                throw unexpectedNull("address", "address", reader)
            }
            mask0 = mask0 and (0x400.inv())
        }
        11 -> {
            notes = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x800.inv())
        }
        12 -> {
            tags = listOfStringAdapter.fromJson(reader)
            if (tags == null) {
                throw unexpectedNull("tags", "tags", reader)
            }
            mask0 = mask0 and (0x1000.inv())
        }
        13 -> {
            cardImageFront = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x2000.inv())
        }
        14 -> {
            cardImageBack = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x4000.inv())
        }
        15 -> {
            rawOcrText = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x8000.inv())
        }
        16 -> {
            qrData = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x10000.inv())
        }
        17 -> {
            confidenceScores = mapOfStringDoubleAdapter.fromJson(reader)
            if (confidenceScores == null) {
                throw unexpectedNull("confidenceScores", "confidence_scores", reader)
            }
            mask0 = mask0 and (0x20000.inv())
        }
        18 -> {
            createdAt = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x40000.inv())
        }
        19 -> {
            updatedAt = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (0x80000.inv())
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipValue consumes a nested object or array whole, so the loop resumes at the next
            // key.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only when all 20 keys were seen do just the 12 unused high bits remain, giving 0xfff00000.
    // For example, JSON with only id and user_id leaves mask0 = 0xfffffffc, which takes the
    // reflective branch and defaults the other 18 fields. In this branch the !! calls cannot fail,
    // because each required branch already threw on null.
    if (mask0 == 0xfff00000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Contact(
        id = id!!,
        userId = userId!!,
        firstName = firstName,
        lastName = lastName,
        company = company,
        title = title,
        emails = emails!!,
        phones = phones!!,
        websites = websites!!,
        socialMedia = socialMedia!!,
        address = address!!,
        notes = notes,
        tags = tags!!,
        cardImageFront = cardImageFront,
        cardImageBack = cardImageBack,
        rawOcrText = rawOcrText,
        qrData = qrData,
        confidenceScores = confidenceScores!!,
        createdAt = createdAt,
        updatedAt = updatedAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          Contact::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          List::class.java, List::class.java, List::class.java, SocialMedia::class.java,
          Address::class.java, String::class.java, List::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Map::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask tells the synthetic constructor which parameters to replace with their
      // declared defaults. The marker argument is passed as null because it only serves to tell
      // that constructor's signature apart.
      return localConstructor.newInstance(
        id,
        userId,
        firstName,
        lastName,
        company,
        title,
        emails,
        phones,
        websites,
        socialMedia,
        address,
        notes,
        tags,
        cardImageFront,
        cardImageBack,
        rawOcrText,
        qrData,
        confidenceScores,
        createdAt,
        updatedAt,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes every field under its JSON name, in the order of options. A null from a nullable field
   * goes to the writer, which writes or drops that entry according to its serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Contact?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("company")
    nullableStringAdapter.toJson(writer, value_.company)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("emails")
    listOfStringAdapter.toJson(writer, value_.emails)
    writer.name("phones")
    listOfPhoneEntryAdapter.toJson(writer, value_.phones)
    writer.name("websites")
    listOfStringAdapter.toJson(writer, value_.websites)
    writer.name("social_media")
    socialMediaAdapter.toJson(writer, value_.socialMedia)
    writer.name("address")
    addressAdapter.toJson(writer, value_.address)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, value_.notes)
    writer.name("tags")
    listOfStringAdapter.toJson(writer, value_.tags)
    writer.name("card_image_front")
    nullableStringAdapter.toJson(writer, value_.cardImageFront)
    writer.name("card_image_back")
    nullableStringAdapter.toJson(writer, value_.cardImageBack)
    writer.name("raw_ocr_text")
    nullableStringAdapter.toJson(writer, value_.rawOcrText)
    writer.name("qr_data")
    nullableStringAdapter.toJson(writer, value_.qrData)
    writer.name("confidence_scores")
    mapOfStringDoubleAdapter.toJson(writer, value_.confidenceScores)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
