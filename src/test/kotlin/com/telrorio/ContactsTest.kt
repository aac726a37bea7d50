/*
 * Checks the contact list, detail, search, delete and vCard sharing screens after a sign-in,
 * against a FakeServer scripted with two contacts. The fixtures are serialized with the app's own
 * Moshi through FakeServer.json, so the app parses the same JSON shape it produces. Every test
 * starts on the home list, because the ui field signs in while the test instance is built, and
 * then asserts on the text shown and the requests recorded. Failing answers are scripted before
 * successful ones to check that a screen keeps its old state on an error.
 */
package com.telrorio

import android.content.Intent
import android.net.Uri
import com.telrorio.data.model.Address
import com.telrorio.data.model.Contact
import com.telrorio.data.model.PhoneEntry
import com.telrorio.data.model.SocialMedia
import com.telrorio.util.exportAsVCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    /**
     * The first contact fills most fields, so the detail screen and the vCard lines can be
     * checked; the second has only a name and an email, so search terms can match one contact and
     * not the other.
     */
    private val ann = Contact(
        id = "c1", userId = "u1", firstName = "Ann", lastName = "Lee", company = "Acme Labs", title = "CTO",
        emails = listOf("ann@acme.com"), phones = listOf(PhoneEntry("+1 555 0101", "office")),
        websites = listOf("acme.com"), socialMedia = SocialMedia(linkedin = "linkedin.com/in/annlee"),
        address = Address(street = "1 Main St", city = "Springfield"), notes = "Met at expo", createdAt = "2026-01-02",
    )
    private val bob = Contact(id = "c2", userId = "u1", firstName = "Bob", lastName = "Ray", emails = listOf("bob@ray.org"), createdAt = "2026-01-01")
    private val server = FakeServer().apply {
        on("GET /contacts", body = FakeServer.json(listOf(ann, bob)))
        on("GET /contacts/c1", body = FakeServer.json(ann))
        on("GET /contacts/c2", body = FakeServer.json(bob))
    }
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Signing in as the last field means the routes above are already scripted when the home
     * screen first loads contacts.
     */
    private val ui = Ui(activity).also { signIn(it, server) }

    @Test
    fun homeListsContactsAndKeepsThemWhenRefreshFails() {
        ui.waitFor { it.has("Ann Lee") && it.has("Bob Ray") }
        assertTrue(ui.has("CTO · Acme Labs"))
        server.on("GET /contacts", 500)
        ui.click("Refresh")
        // Two list requests, the first load and the failed refresh, show that the refresh reached
        // the server; the names still shown prove the 500 did not clear the list.
        ui.waitFor { server.requests("GET /contacts").size == 2 }
        assertTrue(ui.has("Ann Lee") && ui.has("Bob Ray"))
        // The added contact has only a company, which the list should still show as its text.
        server.on("GET /contacts", body = FakeServer.json(listOf(ann, bob, Contact(id = "c3", company = "Zeta Inc"))))
        ui.click("Refresh")
        ui.waitFor { it.has("Zeta Inc") }
    }

    @Test
    fun deleteOnRowRemovesFromServerAndList() {
        ui.waitFor { it.has("Bob Ray") }
        server.on("DELETE /contacts/c2", 500)
        // Index 1 picks the second Delete button on the screen, expected here to belong to the
        // second contact's row.
        ui.click("Delete", index = 1)
        ui.waitFor { server.requests("DELETE /contacts/c2").size == 1 }
        // After the failed delete the row must stay, so the list is not changed before the server
        // agrees.
        assertTrue(ui.has("Bob Ray"))
        server.on("DELETE /contacts/c2", 204)
        ui.click("Delete", index = 1)
        ui.waitFor { !it.has("Bob Ray") }
        assertTrue(ui.has("Ann Lee"))
    }

    @Test
    fun searchFindsByTextAndOpensResult() {
        ui.waitFor { it.has("Bob Ray") }
        ui.click("Search")
        ui.type("Search contacts", "acme")
        ui.waitFor { it.has("Ann Lee") }
        assertFalse(ui.has("Bob Ray"))
        // A partial email should match only the second contact, and the all-lowercase full name
        // further down should still find the first.
        ui.type("Search contacts", "bob@ray")
        ui.waitFor { it.has("Bob Ray") && !it.has("Ann Lee") }
        ui.type("Search contacts", "nobody")
        ui.waitFor { it.has("No matches") }
        ui.type("Search contacts", "ann lee")
        ui.waitFor { it.has("Ann Lee") }
        ui.click("Ann Lee")
        ui.waitFor { it.has("Met at expo") }
    }

    @Test
    fun detailShowsFieldsAndDeleteGoesBackHome() {
        ui.waitFor { it.has("Ann Lee") }
        ui.click("Ann Lee")
        ui.waitFor { it.has("ann@acme.com") }
        // The phone is shown with its label in brackets, and the address as street then city
        // joined by a comma.
        for (text in listOf("CTO", "Acme Labs", "+1 555 0101 (office)", "acme.com", "linkedin.com/in/annlee", "1 Main St, Springfield", "Met at expo")) {
            assertTrue(text, ui.has(text))
        }
        server.on("DELETE /contacts/c1", 204)
        ui.click("Delete")
        // Deleting from the detail screen must return to Contacts with the deleted contact gone
        // and the other one kept.
        ui.waitFor { it.has("Contacts") && it.has("Bob Ray") && !it.has("Ann Lee") }
        assertEquals(1, server.requests("DELETE /contacts/c1").size)
    }

    @Test
    fun shareSendsVCardThroughFileProvider() {
        ui.waitFor { it.has("Ann Lee") }
        ui.click("Ann Lee")
        ui.waitFor { it.has("ann@acme.com") }
        ui.click("Share")
        // The app starts a chooser, and the actual share intent travels inside it as EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/vcard", share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.telrorio.fileprovider", uri.authority)
        // The content URI is read back through the FileProvider, so the file contents are checked
        // and not just the intent.
        val vcard = activity.contentResolver.openInputStream(uri)!!.reader().readText()
        // The office label maps to TYPE=WORK, and the address fills only the street and city
        // positions of ADR, leaving the other parts empty.
        for (line in listOf("FN:Ann Lee", "N:Lee;Ann;;;", "ORG:Acme Labs", "EMAIL:ann@acme.com", "TEL;TYPE=WORK:+1 555 0101",
                "ADR;TYPE=WORK:;;1 Main St;Springfield;;;", "X-SOCIALPROFILE;TYPE=linkedin:linkedin.com/in/annlee")) {
            assertTrue(line, vcard.lines().contains(line))
        }
        // A "/" in a scanned name stays in the file's name: the file is still written in the cache.
        exportAsVCard(activity, Contact(id = "c3", company = "AC/DC"))
        // Takes the next chooser, the one started by the direct exportAsVCard call above.
        val slashed = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val slashedUri = slashed.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertTrue(activity.contentResolver.openInputStream(slashedUri)!!.reader().readText().lines().contains("FN:AC/DC"))
    }
}
