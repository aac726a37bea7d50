/*
 * Runs a two-sided card capture: the front image is compressed, decoded and passed through
 * mlKitHelper, and the state moves to AskForBack, holding the front file and its result. From
 * there, either a back image is processed and merged with the front, or the back is skipped. Both
 * paths end in submitToBackend, which sends the text, JSON-encoded blocks and first barcode value
 * to the repository, then publishes the result as URI-encoded JSON. processBackAndSubmit and
 * skipBackAndSubmit do nothing unless the state is AskForBack, so processFrontCapture must succeed
 * first.
 */
package com.telrorio.ui.screens.capture

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrorio.data.model.ScanResult
import com.telrorio.data.repository.ContactRepository
import com.telrorio.util.BarcodeInfo
import com.telrorio.util.MLKitHelper
import com.telrorio.util.TextBlockInfo
import com.telrorio.util.compressImage
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CaptureViewModel @Inject constructor(
    private val mlKitHelper: MLKitHelper,
    private val repository: ContactRepository,
    private val moshi: Moshi
) : ViewModel() {

    /**
     * Only this class writes the state; the screen sees Idle, Scanning, AskForBack, Submitting and
     * Done in turn, or Error from any step.
     */
    private val _uiState = MutableStateFlow<CaptureUiState>(CaptureUiState.Idle)
    val uiState: StateFlow<CaptureUiState> = _uiState

    // Process front of card, move to AskForBack
    fun processFrontCapture(context: Context, imageUri: Uri) {
        viewModelScope.launch {
            try {
                _uiState.value = CaptureUiState.Scanning
                val file = compressImage(context, imageUri)
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                val front = mlKitHelper.processImage(bitmap)
                // The bitmap is released once recognition returns, while the compressed file is
                // kept in AskForBack for the later upload.
                bitmap.recycle()
                _uiState.value = CaptureUiState.AskForBack(file, front)
            } catch (e: Exception) {
                // localizedMessage can be null, so the fallback text names the step that failed.
                _uiState.value = CaptureUiState.Error(e.localizedMessage ?: "Failed to process front of card")
            }
        }
    }

    // Process back of card, then submit both to backend
    fun processBackAndSubmit(context: Context, backImageUri: Uri) {
        val current = _uiState.value
        // The state is read once, before launching, so the coroutine keeps this snapshot of the
        // front data even after the state becomes Scanning.
        if (current !is CaptureUiState.AskForBack) return
        viewModelScope.launch {
            try {
                _uiState.value = CaptureUiState.Scanning
                val backFile = compressImage(context, backImageUri)
                val backBitmap = BitmapFactory.decodeFile(backFile.absolutePath)
                val back = mlKitHelper.processImage(backBitmap)
                backBitmap.recycle()
                val combinedText = buildString {
                    append(current.frontMlResult.fullText)
                    // The separator is added only for non-blank back text: front "A" with back "
                    // " gives "A", and with back "B" gives "A\nB".
                    if (back.fullText.isNotBlank()) { append("\n"); append(back.fullText) }
                }
                // In both merged lists the front entries come first, followed by the back entries.
                val combinedBlocks = current.frontMlResult.textBlocks + back.textBlocks
                val combinedBarcodes = current.frontMlResult.barcodes + back.barcodes
                _uiState.value = CaptureUiState.Submitting
                submitToBackend(current.frontFile, combinedText, combinedBlocks, combinedBarcodes, backFile)
            } catch (e: Exception) {
                _uiState.value = CaptureUiState.Error(e.localizedMessage ?: "Failed to process back of card")
            }
        }
    }

    // Skip back, submit front only
    fun skipBackAndSubmit() {
        val current = _uiState.value
        if (current !is CaptureUiState.AskForBack) return
        viewModelScope.launch {
            try {
                _uiState.value = CaptureUiState.Submitting
                // A null back file tells the repository that only the front image is uploaded.
                submitToBackend(current.frontFile, current.frontMlResult.fullText, current.frontMlResult.textBlocks, current.frontMlResult.barcodes, null)
            } catch (e: Exception) {
                _uiState.value = CaptureUiState.Error(e.localizedMessage ?: "Failed to process card")
            }
        }
    }

    private suspend fun submitToBackend(
        frontFile: File,
        ocrText: String,
        blocks: List<TextBlockInfo>,
        barcodes: List<BarcodeInfo>,
        backFile: File?
    ) {
        val blocksJson = buildBlocksJson(blocks)
        // Only the first detected barcode is sent; when none was found, an empty string is passed
        // instead.
        val barcodePayload = barcodes.firstOrNull()?.rawValue ?: ""
        val result = repository.processCard(
            imageFile = frontFile,
            ocrText = ocrText,
            qrData = barcodePayload,
            ocrBlocks = blocksJson,
            backImageFile = backFile
        )
        val json = moshi.adapter(ScanResult::class.java).toJson(result)
        // Uri.encode escapes the JSON so the whole result travels as one URI-safe string.
        _uiState.value = CaptureUiState.Done(Uri.encode(json))
    }

    fun resetState() { _uiState.value = CaptureUiState.Idle }

    private fun buildBlocksJson(blocks: List<TextBlockInfo>): String {
        // Each block becomes a map with the keys text and height, for example
        // [{"text":"ACME","height":24}].
        val data = blocks.map { mapOf("text" to it.text, "height" to it.height) }
        return try {
            // If serialization throws, "[]" is returned, so the upload still goes ahead with an
            // empty block list.
            moshi.adapter<Any>(Types.newParameterizedType(List::class.java, Map::class.java)).toJson(data)
        } catch (e: Exception) { "[]" }
    }
}
