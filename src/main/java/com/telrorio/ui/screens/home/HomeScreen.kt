/*
 * Lists the contacts from HomeViewModel, with actions to search, refresh, scan a card, open a
 * contact or delete one from its row. A progress bar sits above the list while a refresh runs.
 * ContactSummary lays out a name over the title and company for each row.
 */
package com.telrorio.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.telrorio.data.model.Contact

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onScan: () -> Unit,
    onOpenContact: (String) -> Unit,
    onSearch: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel()
) {
    val contacts by viewModel.contacts.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()

    // Search, Refresh and the scan button only call back or ask the ViewModel; navigation is left
    // to the caller.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Contacts") },
                actions = {
                    TextButton(onClick = onSearch) { Text("Search") }
                    TextButton(onClick = { viewModel.refresh() }) { Text("Refresh") }
                }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(onClick = onScan) { Text("Scan card") }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The bar sits above the list, which stays visible and usable during a refresh.
            if (isRefreshing) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // An empty list shows the message in place of the list, whether a refresh is running
            // or not.
            if (contacts.isEmpty()) {
                Text("No contacts yet", modifier = Modifier.padding(16.dp))
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Rows are keyed by id, so each row's state follows its contact when the list
                    // changes. Two contacts with the same id would make LazyColumn throw.
                    items(contacts, key = { it.id }) { contact ->
                        ContactRow(
                            contact = contact,
                            onClick = { onOpenContact(contact.id) },
                            onDelete = { viewModel.deleteContact(contact.id) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ContactRow(contact: Contact, onClick: () -> Unit, onDelete: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the summary the width left after the Delete button, which stays at the
        // row's end.
        ContactSummary(contact, Modifier.weight(1f))
        // Delete acts at once, with no confirmation step, and its click does not open the contact.
        TextButton(onClick = onDelete) { Text("Delete") }
    }
}

/** A contact's name over its title and company, as the contact lists show it. */
@Composable
fun ContactSummary(contact: Contact, modifier: Modifier = Modifier) {
    // Title Lead with a blank company gives "Lead", and both set give "Lead · Studio". Both null
    // or blank give an empty subtitle.
    val subtitle = listOfNotNull(contact.title, contact.company)
        .filter { it.isNotBlank() }
        .joinToString(" · ")
    Column(modifier = modifier) {
        Text(contact.displayName, style = MaterialTheme.typography.bodyLarge)
        if (subtitle.isNotEmpty()) {
            Text(subtitle, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
