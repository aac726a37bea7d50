package com.telrorio.ui.screens.auth

/**
 * Checking while the saved token is looked up, then Unauthenticated or Authenticated; a login or
 * register call moves through Loading to Authenticated or Error.
 */
sealed class AuthUiState {
    data object Checking : AuthUiState()
    data object Unauthenticated : AuthUiState()
    data object Loading : AuthUiState()
    data object Authenticated : AuthUiState()
    /**
     * AuthScreen shows this message as is, in the error colour, under the form.
     */
    data class Error(val message: String) : AuthUiState()
}
