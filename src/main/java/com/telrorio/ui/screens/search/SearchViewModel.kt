package com.telrorio.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrorio.data.model.Contact
import com.telrorio.data.repository.ContactRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

/**
 * Results stay shared for 5 seconds after the last collector leaves, so a quick configuration
 * change keeps the current search instead of starting it again.
 */
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: ContactRepository
) : ViewModel() {

    /**
     * Holds the text exactly as typed; only the repository call gets it trimmed.
     */
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query

    /**
     * A blank query gives an empty list without touching the repository; otherwise the trimmed
     * query is searched, and a newer query cancels the previous search.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val results: StateFlow<List<Contact>> = _query
        .flatMapLatest { q ->
            if (q.isBlank()) flowOf(emptyList()) else repository.searchContacts(q.trim())
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * MutableStateFlow drops a value equal to the current one, so setting the same text again
     * starts no new search.
     */
    fun onQueryChange(query: String) {
        _query.value = query
    }
}
