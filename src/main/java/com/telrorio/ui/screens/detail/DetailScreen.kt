/*
 * Shows one contact from DetailViewModel. Share exports it as a vCard, and Delete passes onBack as
 * the callback for after deletion. Until the contact arrives, a spinner stands in for the fields.
 * Each field goes through Field, which hides labels whose values are all null or blank, so empty
 * parts of a card leave no gaps.
 */
package com.telrorio.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.telrorio.util.exportAsVCard

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(
    onBack: () -> Unit,
    onEdit: () -> Unit,
    viewModel: DetailViewModel = hiltViewModel()
) {
    val contact by viewModel.contact.collectAsState()
    // While isDeleting is set, a bar shows over the content and Delete is disabled, so it cannot
    // be pressed again.
    val isDeleting by viewModel.isDeleting.collectAsState()
    val context = LocalContext.current
    // A local copy, so the null checks below smart-cast in both branches and in the button
    // lambdas.
    val c = contact

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(c?.displayName ?: "Contact", maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
                navigationIcon = { TextButton(onClick = onBack) { Text("Back") } },
                actions = {
                    TextButton(
                        onClick = { c?.let { exportAsVCard(context, it) } },
                        enabled = c != null
                    ) { Text("Share") }
                    TextButton(
                        onClick = { viewModel.deleteContact(onDeleted = onBack) },
                        enabled = !isDeleting
                    ) { Text("Delete") }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
        ) {
            if (isDeleting) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // Null until the ViewModel supplies the contact; the spinner stays for as long as it
            // is null.
            if (c == null) {
                Column(modifier = Modifier.padding(16.dp)) {
                    CircularProgressIndicator()
                    Text("Loading…")
                }
            } else {
                val social = c.socialMedia
                val address = c.address
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // displayName falls back to the company or "Unnamed", so this row always shows
                    // and may repeat the company.
                    Field("Name", c.displayName)
                    Field("Title", c.title)
                    Field("Company", c.company)
                    Field("Emails", c.emails)
                    // A phone with number 555 0100 and label work shows as "555 0100 (work)". A
                    // blank label leaves the number alone.
                    Field(
                        "Phones",
                        c.phones.map { if (it.label.isBlank()) it.number else "${it.number} (${it.label})" }
                    )
                    Field("Websites", c.websites)
                    Field("LinkedIn", social.linkedin)
                    Field("Twitter", social.twitter)
                    Field("Instagram", social.instagram)
                    Field("Facebook", social.facebook)
                    Field("GitHub", social.github)
                    // Null and blank parts drop out. Street null, city Porto, state blank and
                    // country Portugal give "Porto, Portugal". If no part is left, the result is
                    // an empty string, which Field hides.
                    Field(
                        "Address",
                        listOfNotNull(address.street, address.city, address.state, address.zipCode, address.country)
                            .filter { it.isNotBlank() }
                            .joinToString(", ")
                    )
                    Field("Notes", c.notes)
                    // Blank tags drop out before joining, so an all-blank list shows no Tags
                    // label.
                    Field("Tags", c.tags.filter { it.isNotBlank() }.joinToString(", "))
                }
            }
        }
    }
}

/** A small label with its value; nothing is shown when the value is null or blank. */
@Composable
private fun Field(label: String, value: String?) {
    // listOfNotNull turns a null value into an empty list, so both overloads share one rule for
    // blanks.
    Field(label, listOfNotNull(value))
}

/** A small label with one line per non-blank value; nothing is shown when none is left. */
@Composable
private fun Field(label: String, values: List<String>) {
    // For values ["", "b"] only b is shown. For ["", " "] nothing is shown, not even the label.
    val shown = values.filter { it.isNotBlank() }
    if (shown.isNotEmpty()) {
        Column {
            Text(
                label,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary
            )
            shown.forEach { Text(it, style = MaterialTheme.typography.bodyLarge) }
        }
    }
}
