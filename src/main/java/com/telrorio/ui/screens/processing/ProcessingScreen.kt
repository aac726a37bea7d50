/*
 * Shows the progress of a card scan that a shared CaptureViewModel drives, and hands off once the
 * server has answered. The screen collects the view model's uiState and draws one of three layouts
 * from it: a spinner with a reading message while the card is read, a spinner with a sending
 * message while submitting or done, and on error the message with a Retake button. When the state
 * becomes Done, the effect passes the result JSON to onDone, so the caller decides where to go
 * next.
 */
package com.telrorio.ui.screens.processing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.telrorio.ui.screens.capture.CaptureUiState
import com.telrorio.ui.screens.capture.CaptureViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProcessingScreen(
    onDone: (String) -> Unit,
    onRetake: () -> Unit,
    viewModel: CaptureViewModel
) {
    val state by viewModel.uiState.collectAsState()

    // Keyed on the whole state, so the effect restarts whenever a state unequal to the last one
    // arrives, and onDone is called once for each such Done value rather than on every
    // recomposition.
    LaunchedEffect(state) {
        // Copied to a local val because a delegated property cannot be smart-cast, and the
        // is-check needs the cast to read scanResultJson.
        val current = state
        if (current is CaptureUiState.Done) onDone(current.scanResultJson)
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Processing") }) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (val s = state) {
                is CaptureUiState.Error -> {
                    Text(s.message, color = MaterialTheme.colorScheme.error)
                    // Resets the shared view model before navigating, so the state it holds is no
                    // longer this Error when the capture screen is shown.
                    Button(onClick = {
                        viewModel.resetState()
                        onRetake()
                    }) { Text("Retake") }
                }
                // Done keeps the sending spinner for the short time between the state change and
                // the navigation run by the effect above.
                CaptureUiState.Submitting, is CaptureUiState.Done -> {
                    CircularProgressIndicator()
                    Text("Sending to server…")
                }
                // Idle and AskForBack are also drawn as reading the card, so this screen shows a
                // spinner in them and never a prompt.
                CaptureUiState.Idle, CaptureUiState.Scanning, is CaptureUiState.AskForBack -> {
                    CircularProgressIndicator()
                    Text("Reading card…")
                }
            }
        }
    }
}
