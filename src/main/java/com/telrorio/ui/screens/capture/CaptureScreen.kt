/*
 * Drives the card capture flow. The camera app writes each photo to a fresh cache file shared
 * through FileProvider, and the result goes to the ViewModel as a front or back capture. The
 * controls shown follow CaptureUiState: the front prompt, then scanning, then an offer of a back
 * photo that can be skipped. Submitting or Done hands off through onCaptured.
 */
package com.telrorio.ui.screens.capture

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CaptureScreen(
    onCaptured: () -> Unit,
    onClose: () -> Unit,
    viewModel: CaptureViewModel
) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    // The photo being taken: where the camera app writes it, and which side of the card it is.
    var pendingUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    // Both values survive recreation, since the camera app may run while this activity is
    // destroyed and remade.
    var capturingFront by rememberSaveable { mutableStateOf(true) }

    // TakePicture reports false when the user cancels or nothing was saved. In that case no call
    // is made and the state stays as it was.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pendingUri
        if (ok && uri != null) {
            if (capturingFront) viewModel.processFrontCapture(context, uri)
            else viewModel.processBackAndSubmit(context, uri)
        }
    }

    // Each photo gets its own empty file, capture_<millis>.jpg, for the camera app to write into.
    // getUriForFile fails unless a provider is declared with the authority <package>.fileprovider.
    // pendingUri and capturingFront are set before launch because the result callback reads them.
    val takePhoto: (Boolean) -> Unit = { front ->
        val file = File(context.cacheDir, "capture_${System.currentTimeMillis()}.jpg")
        file.createNewFile()
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        pendingUri = uri
        capturingFront = front
        launcher.launch(uri)
    }

    // After a back photo or a skip, Submitting fires onCaptured at once, and Done does too.
    // Leaving this screen is up to onCaptured.
    LaunchedEffect(state) {
        if (state is CaptureUiState.Submitting || state is CaptureUiState.Done) onCaptured()
    }

    // Close calls onClose in any state, including while scanning.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Scan card") },
                navigationIcon = { TextButton(onClick = onClose) { Text("Close") } }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (val s = state) {
                // An error reuses the idle layout with its message above, so a retry starts again
                // from the front photo.
                CaptureUiState.Idle, is CaptureUiState.Error -> {
                    if (s is CaptureUiState.Error) {
                        Text(s.message, color = MaterialTheme.colorScheme.error)
                    }
                    Text("Photograph the front of the card")
                    Button(onClick = { takePhoto(true) }) { Text("Take photo") }
                }
                // Scanning shows only progress, with no button to start another capture meanwhile.
                CaptureUiState.Scanning -> {
                    CircularProgressIndicator()
                    Text("Reading card…")
                }
                is CaptureUiState.AskForBack -> {
                    Text("Photograph the back of the card?")
                    Button(onClick = { takePhoto(false) }) { Text("Take back photo") }
                    // Skip goes to submission without a back photo.
                    OutlinedButton(onClick = { viewModel.skipBackAndSubmit() }) { Text("Skip") }
                }
                // Shown only for the moment before onCaptured moves on to the processing screen.
                CaptureUiState.Submitting, is CaptureUiState.Done -> CircularProgressIndicator()
            }
        }
    }
}
