/*
 * Holds one contact, keyed by the "contactId" saved-state entry, and exposes it and a deleting
 * flag as read-only state flows. init emits the stored contact, then refreshes and re-reads it;
 * deleteContact uses the same id and reports success only through its callback.
 */
package com.telrorio.ui.screens.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrorio.data.model.Contact
import com.telrorio.data.repository.ContactRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: ContactRepository
) : ViewModel() {

    /**
     * A missing entry falls back to an empty id, which every repository call still receives.
     */
    private val contactId: String = savedStateHandle.get<String>("contactId") ?: ""

    private val _contact = MutableStateFlow<Contact?>(null)
    val contact: StateFlow<Contact?> = _contact

    private val _isDeleting = MutableStateFlow(false)
    val isDeleting: StateFlow<Boolean> = _isDeleting

    init { loadContact() }

    private fun loadContact() {
        viewModelScope.launch {
            // Show the current data first
            _contact.value = repository.getContact(contactId)
            // Refresh and reload; on failure the current data stays
            try {
                repository.refreshContact(contactId)
                _contact.value = repository.getContact(contactId)
            } catch (_: Exception) { }
        }
    }

    fun deleteContact(onDeleted: () -> Unit) {
        viewModelScope.launch {
            // The flag is cleared only on failure; after a successful delete it stays true while
            // onDeleted runs.
            _isDeleting.value = true
            try {
                repository.deleteContact(contactId)
                onDeleted()
            } catch (_: Exception) {
                _isDeleting.value = false
            }
        }
    }
}
