/*
 * Lets the user type a query and lists the matching contacts that SearchViewModel produces. The
 * text field sends each change to onQueryChange, and the screen collects both query and results;
 * turning a query into results happens in the view model, so this screen only displays them. Each
 * row opens its contact by id through onOpen, and Back goes to onBack.
 */
package com.telrorio.ui.screens.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.telrorio.ui.screens.home.ContactSummary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(
    onOpen: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: SearchViewModel = hiltViewModel()
) {
    val query by viewModel.query.collectAsState()
    val results by viewModel.results.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Search") },
                navigationIcon = { TextButton(onClick = onBack) { Text("Back") } }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            OutlinedTextField(
                value = query,
                onValueChange = { viewModel.onQueryChange(it) },
                label = { Text("Search contacts") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            )
            // Needs both a non-blank query and an empty list, because a blank query also yields an
            // empty list; without the first check the message would show on an empty field.
            if (query.isNotBlank() && results.isEmpty()) {
                Text("No matches", modifier = Modifier.padding(horizontal = 16.dp))
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keyed by contact id, so rows keep their identity when the results change from
                // one query to the next.
                items(results, key = { it.id }) { contact ->
                    ContactSummary(
                        contact,
                        Modifier
                            .fillMaxWidth()
                            .clickable { onOpen(contact.id) }
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    )
                }
            }
        }
    }
}
