/*
 * Renders an editable contact form from ReviewViewModel and saves it. Each field reads its value
 * from formState and, on each keystroke, passes updateField a lambda that returns a copy of the
 * form with one property changed. Emails, phones and websites are edited by index through
 * replaced, and their add buttons append a blank entry. Save calls saveContact, and the screen
 * follows saveState: an error message appears under the form, the button is disabled with a small
 * spinner while saving, and on success the new contact id goes to onSaved.
 */
package com.telrorio.ui.screens.review

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.telrorio.data.model.PhoneEntry

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReviewScreen(
    onSaved: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: ReviewViewModel = hiltViewModel()
) {
    val form by viewModel.formState.collectAsState()
    val saveState by viewModel.saveState.collectAsState()

    // Runs again whenever saveState changes; only a Success calls onSaved, passing that success's
    // contactId.
    LaunchedEffect(saveState) {
        (saveState as? SaveState.Success)?.let { onSaved(it.contactId) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Review contact") },
                navigationIcon = { TextButton(onClick = onBack) { Text("Back") } }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Every edit goes through updateField, so each field shows what formState emits rather
            // than a local copy of the text.
            Field("First name", form.firstName) { v -> viewModel.updateField { copy(firstName = v) } }
            Field("Last name", form.lastName) { v -> viewModel.updateField { copy(lastName = v) } }
            Field("Title", form.title) { v -> viewModel.updateField { copy(title = v) } }
            Field("Company", form.company) { v -> viewModel.updateField { copy(company = v) } }

            // onEdit passes the entry's index, which replaced uses to swap only that entry; onAdd
            // appends an empty string, which shows as a new blank field with the next number.
            StringList(
                items = form.emails, label = "Email", addText = "Add email",
                onEdit = { i, v -> viewModel.updateField { copy(emails = emails.replaced(i, v)) } },
                onAdd = { viewModel.updateField { copy(emails = emails + "") } }
            )

            // Each phone row is two fields sharing the width 2:1 through their weight modifiers;
            // each edit copies phones[i] and changes one property, so the other one is kept.
            form.phones.forEachIndexed { i, phone ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Field("Phone ${i + 1}", phone.number, Modifier.weight(2f)) { v ->
                        viewModel.updateField { copy(phones = phones.replaced(i, phones[i].copy(number = v))) }
                    }
                    Field("Label ${i + 1}", phone.label, Modifier.weight(1f)) { v ->
                        viewModel.updateField { copy(phones = phones.replaced(i, phones[i].copy(label = v))) }
                    }
                }
            }
            // A new phone starts with an empty number and the label mobile; with one phone already
            // listed, a tap adds a row labelled Phone 2 and Label 2.
            TextButton(onClick = { viewModel.updateField { copy(phones = phones + PhoneEntry("", "mobile")) } }) {
                Text("Add phone")
            }

            StringList(
                items = form.websites, label = "Website", addText = "Add website",
                onEdit = { i, v -> viewModel.updateField { copy(websites = websites.replaced(i, v)) } },
                onAdd = { viewModel.updateField { copy(websites = websites + "") } }
            )

            Field("LinkedIn", form.linkedin) { v -> viewModel.updateField { copy(linkedin = v) } }
            Field("Twitter", form.twitter) { v -> viewModel.updateField { copy(twitter = v) } }
            Field("Instagram", form.instagram) { v -> viewModel.updateField { copy(instagram = v) } }
            Field("Facebook", form.facebook) { v -> viewModel.updateField { copy(facebook = v) } }
            Field("GitHub", form.github) { v -> viewModel.updateField { copy(github = v) } }

            Field("Street", form.street) { v -> viewModel.updateField { copy(street = v) } }
            Field("City", form.city) { v -> viewModel.updateField { copy(city = v) } }
            Field("State", form.state) { v -> viewModel.updateField { copy(state = v) } }
            Field("ZIP code", form.zipCode) { v -> viewModel.updateField { copy(zipCode = v) } }
            Field("Country", form.country) { v -> viewModel.updateField { copy(country = v) } }

            Field("Notes", form.notes, singleLine = false) { v -> viewModel.updateField { copy(notes = v) } }

            // Read once into a local so the smart cast to Error and both Saving checks below use
            // the same value in this composition.
            val current = saveState
            if (current is SaveState.Error) {
                Text(current.message, color = MaterialTheme.colorScheme.error)
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Disabled only while Saving, so a second save cannot start during a request;
                // after an Error the button is enabled again for a retry.
                Button(
                    onClick = { viewModel.saveContact() },
                    enabled = current !is SaveState.Saving
                ) { Text("Save") }
                if (current is SaveState.Saving) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            }
        }
    }
}

/** A copy of this list with the element at [index] replaced by [value]. */
private fun <T> List<T>.replaced(index: Int, value: T): List<T> =
    toMutableList().also { it[index] = value }

/**
 * Wraps OutlinedTextField with a label, full width and a single line by default; callers inside a
 * Row pass a weighted modifier, which replaces the full-width default.
 */
@Composable
private fun Field(
    label: String,
    value: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    singleLine: Boolean = true,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = singleLine,
        modifier = modifier
    )
}

/** One field per entry, labelled "[label] 1", "[label] 2"…, plus a button that appends a blank entry. */
@Composable
private fun StringList(
    items: List<String>,
    label: String,
    addText: String,
    onEdit: (Int, String) -> Unit,
    onAdd: () -> Unit
) {
    // Labels count from 1 while i stays 0-based, so the field labelled Email 2 edits index 1.
    items.forEachIndexed { i, value ->
        Field("$label ${i + 1}", value) { v -> onEdit(i, v) }
    }
    TextButton(onClick = onAdd) { Text(addText) }
}
