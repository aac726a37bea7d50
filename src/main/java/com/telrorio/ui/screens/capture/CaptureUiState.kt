package com.telrorio.ui.screens.capture

import com.telrorio.util.MLKitResult
import java.io.File

/**
 * States of the card capture flow; when/switch over this sealed class must cover every subclass,
 * so adding a state breaks existing exhaustive matches.
 */
sealed class CaptureUiState {
    data object Idle : CaptureUiState()

    /** Scan in progress. */
    data object Scanning : CaptureUiState()

    /**
     * The front side has been scanned.
     * Prompt the user to capture the back side.
     */
    data class AskForBack(
        val frontFile: File,
        val frontMlResult: MLKitResult
    ) : CaptureUiState()

    /** Submission in progress. */
    data object Submitting : CaptureUiState()

    /** Scan result is ready. */
    data class Done(val scanResultJson: String) : CaptureUiState()

    /**
     * Carries a display message only; no retry data is kept.
     */
    data class Error(val message: String) : CaptureUiState()
}
