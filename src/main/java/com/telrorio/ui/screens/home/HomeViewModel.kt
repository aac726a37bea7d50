/*
 * Mirrors the repository's contact list as a state flow and starts refreshes and deletes in
 * viewModelScope, swallowing their exceptions. Construction starts one refresh, and the list
 * changes only through the repository flow.
 */
package com.telrorio.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrorio.data.model.Contact
import com.telrorio.data.repository.ContactRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repository: ContactRepository
) : ViewModel() {

    /**
     * Collectors see an empty list until the repository emits, and the upstream stays subscribed
     * for 5 seconds after the last collector leaves.
     */
    val contacts: StateFlow<List<Contact>> = repository.getContacts()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _isRefreshing.value = true
            try { repository.refreshContacts() } catch (_: Exception) { }
            // Reset after the try, so both success and failure clear it; with two overlapping
            // refreshes, the first to finish clears it while the other still runs.
            _isRefreshing.value = false
        }
    }

    fun deleteContact(id: String) {
        viewModelScope.launch {
            // A failed delete is swallowed; the list only changes through repository.getContacts().
            try { repository.deleteContact(id) } catch (_: Exception) { }
        }
    }
}
