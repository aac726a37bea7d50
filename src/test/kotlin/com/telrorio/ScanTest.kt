/*
 * Runs the card scan flow end to end: the test answers the camera intent with drawn card pictures,
 * recognition runs on them, and the FakeServer answers the process and save calls with a scripted
 * ScanResult. card draws text lines and an optional QR code onto a white bitmap; takePhoto clicks
 * a button, writes that bitmap to the URI the app asked for and returns RESULT_OK; submitted reads
 * the single body sent to the process endpoint. The tests then check what the upload contained,
 * what the review form shows, and how errors and retakes behave.
 */
package com.telrorio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.telrorio.data.model.Contact
import com.telrorio.data.model.PhoneEntry
import com.telrorio.data.model.ScanResult
import com.telrorio.di.AppModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Scans cards from MainActivity: the test plays the camera app, recognition runs for real. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    private val vcard = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;Jane\nTEL;TYPE=CELL:+15551234567\nEND:VCARD"
    private val jane = Contact(
        firstName = "Jane", lastName = "Doe", company = "Acme Labs Inc", title = "Head of Design",
        emails = listOf("jane@acme.com"), phones = listOf(PhoneEntry("+15551234567", "mobile")),
    )
    /**
     * Built with the app's Moshi so the JSON field names match what the app parses; it carries a
     * front image name that the saved contact must send back.
     */
    private val scanResult = AppModule.provideMoshi().adapter(ScanResult::class.java)
        .toJson(ScanResult(jane, mapOf("first_name" to 0.8), cardImageFront = "f1.jpg", rawOcrText = "Jane Doe", qrData = vcard))
    private val server = FakeServer().apply { on("GET /contacts", body = "[]") }
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val ui = Ui(activity).also { signIn(it, server) }

    private fun card(vararg lines: String, qr: String? = null): Bitmap {
        // 1200 by 700 leaves room for text on the left and a 300-pixel QR code placed from x 860,
        // y 360, ending inside the bitmap at 1160 and 660.
        val bitmap = Bitmap.createBitmap(1200, 700, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK; isAntiAlias = true }
        lines.forEachIndexed { i, line ->
            paint.textSize = if (i == 0) 64f else 40f
            canvas.drawText(line, 60f, 120f + i * 80f, paint)
        }
        qr?.let {
            val matrix = QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 300, 300)
            // Only the dark modules are set, and the rest stay white from drawColor.
            for (x in 0 until 300) for (y in 0 until 300) if (matrix[x, y]) bitmap.setPixel(860 + x, 360 + y, Color.BLACK)
        }
        return bitmap
    }

    /** Plays the camera app: writes [picture] where the app asked for it and reports success. */
    private fun takePhoto(button: String, picture: Bitmap) {
        ui.click(button)
        // The click must start a capture for a result, so the test takes that request from the
        // shadow activity.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        val uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        activity.contentResolver.openOutputStream(uri)!!.use { picture.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The result data is null because the app reads the photo from the output URI it supplied.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
    }

    /**
     * single fails the test if the process endpoint was called zero times or more than once.
     */
    private fun submitted() = server.requests("POST /cards/process").single().body.readUtf8()

    @Test
    fun frontThenSkipReachesReviewWhereEditsAreSaved() {
        server.on("POST /cards/process", body = scanResult)
        ui.click("Scan card")
        takePhoto("Take photo", card("Jane Doe", "Head of Design", "Acme Labs Inc", "jane@acme.com", qr = vcard))
        ui.waitFor { it.has("Skip") }
        ui.click("Skip")
        ui.waitFor { it.has("Review contact") }
        val sent = submitted()
        // The upload must hold the image part, the recognized lines, the QR payload and text
        // blocks that carry a height field.
        for (text in listOf("name=\"image\"", "Jane Doe", "Head of Design", "jane@acme.com", vcard, """{"text":"Jane Doe","height":""")) {
            assertTrue(text, sent.contains(text))
        }
        // Skipping the back side means no image_back part is sent.
        assertFalse(sent.contains("image_back"))
        assertEquals("Jane", ui.textOf("First name"))
        assertEquals("Head of Design", ui.textOf("Title"))

        ui.type("First name", "Janet")
        ui.click("Add phone")
        ui.type("Phone 2", "+1 555 000 1111")
        ui.type("Label 2", "office")
        server.on("POST /contacts", 422, """{"detail":"Invalid contact body"}""")
        ui.click("Save")
        // The error text shown is the HTTP status line, not the detail field of the 422 body.
        ui.waitFor { it.has("HTTP 422 Client Error") }
        server.on("POST /contacts", 201, FakeServer.json(jane.copy(id = "n1", firstName = "Janet")))
        ui.click("Save")
        ui.waitFor { it.has("Janet Doe") && it.has("Share") }
        val saved = server.requests("POST /contacts").last().body.readUtf8()
        // The save body must carry the edited name, the added phone and the front image name taken
        // from the scan result.
        for (text in listOf("\"first_name\":\"Janet\"", """{"number":"+1 555 000 1111","label":"office"}""", "\"card_image_front\":\"f1.jpg\"")) {
            assertTrue(text, saved.contains(text))
        }
    }

    @Test
    fun backPictureIsSentWithTheFront() {
        server.on("POST /cards/process", body = scanResult)
        ui.click("Scan card")
        takePhoto("Take photo", card("Jane Doe", "jane@acme.com"))
        ui.waitFor { it.has("Take back photo") }
        takePhoto("Take back photo", card("Offices in Lisbon"))
        ui.waitFor { it.has("Review contact") }
        val sent = submitted()
        assertTrue(sent.contains("name=\"image_back\""))
        // The front and back text are joined with a newline in the upload.
        assertTrue(sent.contains("jane@acme.com\nOffices in Lisbon"))
    }

    @Test
    fun failedSubmissionShowsErrorAndRetakeGoesBackToCamera() {
        server.on("POST /cards/process", 422, """{"detail":"No text found on the card"}""")
        ui.click("Scan card")
        // A blank card is enough here, since the scripted 422 answer leads to the error path
        // whatever recognition found.
        takePhoto("Take photo", card())
        ui.waitFor { it.has("Skip") }
        ui.click("Skip")
        ui.waitFor { it.has("Retake") }
        assertTrue(ui.has("HTTP 422 Client Error"))
        // Retake must lead back to the capture screen.
        ui.click("Retake")
        ui.waitFor { it.has("Take photo") }
    }
}
