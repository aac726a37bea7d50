/*
 * Holds the editable contact form for reviewing a scan and saves it as a new contact. On creation
 * it reads a percent-encoded JSON scan result from the saved navigation state, decodes it with
 * Moshi and fills the form; a missing, blank or unparsable value leaves the default form. The
 * screen edits the form through updateField, then saveContact turns the form into a create request
 * and reports progress and outcome through saveState.
 */
package com.telrorio.ui.screens.review

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrorio.data.model.Address
import com.telrorio.data.model.ContactCreate
import com.telrorio.data.model.PhoneEntry
import com.telrorio.data.model.ScanResult
import com.telrorio.data.model.SocialMedia
import com.telrorio.data.repository.ContactRepository
import com.squareup.moshi.Moshi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class ReviewViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: ContactRepository,
    private val moshi: Moshi
) : ViewModel() {

    /**
     * Form snapshot observed by the UI; each change assigns a new value to the flow.
     */
    private val _formState = MutableStateFlow(ReviewFormState())
    val formState: StateFlow<ReviewFormState> = _formState

    private val _saveState = MutableStateFlow<SaveState>(SaveState.Idle)
    val saveState: StateFlow<SaveState> = _saveState

    init {
        // An absent key becomes an empty string, so the blank check below skips parsing entirely.
        val scanResultJson: String = savedStateHandle["scanResultJson"] ?: ""
        if (scanResultJson.isNotBlank()) {
            try {
                val adapter = moshi.adapter(ScanResult::class.java)
                // The argument is URL-decoded before Moshi parses it; exceptions from either step
                // land in the catch below, and a null result is also ignored.
                val scanResult = adapter.fromJson(Uri.decode(scanResultJson))
                if (scanResult != null) {
                    populateForm(scanResult)
                }
            } catch (_: Exception) {
                // Failed to parse, start with empty form
            }
        }
    }

    /**
     * Null text fields become empty strings, and empty email, phone and website lists get one
     * blank entry (a phone defaults to type "mobile") so the form shows an input row. Images, OCR
     * text, QR data and confidence scores pass through unchanged so they can be saved later.
     */
    private fun populateForm(result: ScanResult) {
        val c = result.contact
        _formState.value = ReviewFormState(
            firstName = c.firstName.orEmpty(),
            lastName = c.lastName.orEmpty(),
            company = c.company.orEmpty(),
            title = c.title.orEmpty(),
            emails = c.emails.ifEmpty { listOf("") },
            phones = c.phones.ifEmpty { listOf(PhoneEntry("", "mobile")) },
            websites = c.websites.ifEmpty { listOf("") },
            linkedin = c.socialMedia.linkedin.orEmpty(),
            twitter = c.socialMedia.twitter.orEmpty(),
            instagram = c.socialMedia.instagram.orEmpty(),
            facebook = c.socialMedia.facebook.orEmpty(),
            github = c.socialMedia.github.orEmpty(),
            street = c.address.street.orEmpty(),
            city = c.address.city.orEmpty(),
            state = c.address.state.orEmpty(),
            zipCode = c.address.zipCode.orEmpty(),
            country = c.address.country.orEmpty(),
            notes = c.notes.orEmpty(),
            tags = c.tags,
            confidenceScores = result.confidenceScores,
            cardImageFront = result.cardImageFront,
            cardImageBack = result.cardImageBack,
            rawOcrText = result.rawOcrText,
            qrData = result.qrData
        )
    }

    /**
     * The lambda runs with the current state as its receiver, and whatever it returns replaces the
     * whole form state.
     */
    fun updateField(update: ReviewFormState.() -> ReviewFormState) {
        _formState.value = _formState.value.update()
    }

    fun saveContact() {
        viewModelScope.launch {
            // Saving is published before the repository call so the UI can show progress; the
            // coroutine ends if the ViewModel is cleared.
            _saveState.value = SaveState.Saving
            try {
                val form = _formState.value
                val create = ContactCreate(
                    firstName = form.firstName.ifBlank { null },
                    lastName = form.lastName.ifBlank { null },
                    company = form.company.ifBlank { null },
                    title = form.title.ifBlank { null },
                    emails = form.emails.filter { it.isNotBlank() },
                    phones = form.phones.filter { it.number.isNotBlank() },
                    websites = form.websites.filter { it.isNotBlank() },
                    socialMedia = SocialMedia(
                        linkedin = form.linkedin.ifBlank { null },
                        twitter = form.twitter.ifBlank { null },
                        instagram = form.instagram.ifBlank { null },
                        facebook = form.facebook.ifBlank { null },
                        github = form.github.ifBlank { null }
                    ),
                    address = Address(
                        street = form.street.ifBlank { null },
                        city = form.city.ifBlank { null },
                        state = form.state.ifBlank { null },
                        zipCode = form.zipCode.ifBlank { null },
                        country = form.country.ifBlank { null }
                    ),
                    notes = form.notes.ifBlank { null },
                    tags = form.tags,
                    cardImageFront = form.cardImageFront,
                    cardImageBack = form.cardImageBack,
                    rawOcrText = form.rawOcrText,
                    qrData = form.qrData,
                    confidenceScores = form.confidenceScores
                )
                // Success carries the id of the contact the repository returns.
                val contact = repository.createContact(create)
                _saveState.value = SaveState.Success(contact.id)
            } catch (e: Exception) {
                // Any exception ends in Error; a null message falls back to the fixed text.
                _saveState.value = SaveState.Error(
                    e.localizedMessage ?: "Failed to save contact"
                )
            }
        }
    }
}
