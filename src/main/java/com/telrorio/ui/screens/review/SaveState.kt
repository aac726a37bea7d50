/*
 * Save progress states: idle, saving, saved with the new contact id, or failed with a message.
 */
package com.telrorio.ui.screens.review

sealed class SaveState {
    data object Idle : SaveState()
    data object Saving : SaveState()
    data class Success(val contactId: String) : SaveState()
    data class Error(val message: String) : SaveState()
}
