/*
 * Turns a Contact into vCard 3.0 text, writes it to a file in the app's cache directory, and opens
 * a share chooser for that file. The text is built in a fixed order, from the name lines through
 * phones, address and social profiles to notes. The file is then exposed through FileProvider as a
 * content URI, which the ACTION_SEND intent carries with a read grant.
 */
package com.telrorio.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.telrorio.data.model.Contact
import java.io.File

fun exportAsVCard(context: Context, contact: Contact) {
    val vcard = buildString {
        appendLine("BEGIN:VCARD")
        appendLine("VERSION:3.0")
        appendLine("FN:${contact.displayName}")
        // A missing name part becomes empty, so a last name "Lee" with no first name gives
        // "N:Lee;;;;".
        if (contact.firstName != null || contact.lastName != null) {
            appendLine("N:${contact.lastName ?: ""};${contact.firstName ?: ""};;;")
        }
        contact.company?.let { appendLine("ORG:$it") }
        contact.title?.let { appendLine("TITLE:$it") }
        contact.emails.forEach { appendLine("EMAIL:$it") }
        contact.phones.forEach { phone ->
            val type = when (phone.label) {
                "office" -> "WORK"
                "mobile" -> "CELL"
                "home" -> "HOME"
                "fax" -> "FAX"
                else -> "VOICE"
            }
            appendLine("TEL;TYPE=$type:${phone.number}")
        }
        contact.websites.forEach { appendLine("URL:$it") }
        val addr = contact.address
        // An empty string still counts as present here, because only nulls are dropped before the
        // check.
        if (listOfNotNull(addr.street, addr.city, addr.state, addr.zipCode, addr.country).isNotEmpty()) {
            appendLine("ADR;TYPE=WORK:;;${addr.street ?: ""};${addr.city ?: ""};${addr.state ?: ""};${addr.zipCode ?: ""};${addr.country ?: ""}")
        }
        contact.socialMedia.linkedin?.let { appendLine("X-SOCIALPROFILE;TYPE=linkedin:$it") }
        contact.socialMedia.twitter?.let { appendLine("X-SOCIALPROFILE;TYPE=twitter:$it") }
        contact.socialMedia.instagram?.let { appendLine("X-SOCIALPROFILE;TYPE=instagram:$it") }
        contact.socialMedia.facebook?.let { appendLine("X-SOCIALPROFILE;TYPE=facebook:$it") }
        contact.socialMedia.github?.let { appendLine("X-SOCIALPROFILE;TYPE=github:$it") }
        // Newlines are escaped as a literal \n so that the note stays on one vCard line.
        contact.notes?.let { appendLine("NOTE:${it.replace("\n", "\\n")}") }
        appendLine("END:VCARD")
    }

    // Spaces and path separators in the display name become underscores, so "Ann Lee" is written to
    // Ann_Lee.vcf and "AC/DC" to AC_DC.vcf, both in the cache directory itself.
    val file = File(context.cacheDir, "${contact.displayName.replace(" ", "_").replace("/", "_")}.vcf")
    // writeText uses UTF-8 and overwrites any earlier file with the same name.
    file.writeText(vcard)
    // The authority must match a FileProvider declared as the package name plus ".fileprovider"
    // whose paths cover the cache directory.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/vcard"
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(shareIntent, "Share contact"))
}
