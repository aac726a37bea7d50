/*
 * Tracks whether a user is signed in and runs login and registration. A coroutine started at
 * construction watches the stored token in DataStore and maps whether it is present to
 * Authenticated or Unauthenticated. Login and register set Loading, call the API, save the
 * returned access token under that same key, then publish Authenticated or an Error message.
 */
package com.telrorio.ui.screens.auth

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrorio.data.api.AuthInterceptor
import com.telrorio.data.api.TelroRioApi
import com.telrorio.data.model.LoginRequest
import com.telrorio.data.model.RegisterRequest
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val api: TelroRioApi,
    private val dataStore: DataStore<Preferences>,
) : ViewModel() {

    /**
     * Stays Checking until DataStore first emits.
     */
    private val _uiState = MutableStateFlow<AuthUiState>(AuthUiState.Checking)
    val uiState: StateFlow<AuthUiState> = _uiState

    init {
        observeTokenState()
    }

    private fun observeTokenState() {
        viewModelScope.launch {
            dataStore.data.map { prefs -> prefs[AuthInterceptor.TOKEN_KEY] }
                .collect { token: String? ->
                    // Leave an in-progress request or a shown error untouched
                    if (_uiState.value is AuthUiState.Loading || _uiState.value is AuthUiState.Error) return@collect
                    // Once an Error is shown, later token changes leave it in place until login or
                    // register sets Loading again.
                    _uiState.value = if (token != null) AuthUiState.Authenticated else AuthUiState.Unauthenticated
                }
        }
    }

    fun login(email: String, password: String) {
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            try {
                val response = api.login(LoginRequest(email, password))
                // The token is saved before Authenticated is published, so a failed write ends in
                // the catch block as an error.
                dataStore.edit { it[AuthInterceptor.TOKEN_KEY] = response.accessToken }
                _uiState.value = AuthUiState.Authenticated
            } catch (e: Exception) {
                _uiState.value = AuthUiState.Error(
                    when {
                        // The status is found only by searching the exception message text, so
                        // "401" anywhere in it gives the credentials message.
                        e.message?.contains("401") == true -> "Invalid email or password"
                        e.message != null -> "Login failed: ${e.message}"
                        else -> "Login failed"
                    }
                )
            }
        }
    }

    fun register(name: String, email: String, password: String) {
        viewModelScope.launch {
            _uiState.value = AuthUiState.Loading
            try {
                // RegisterRequest takes email, password, then name, which differs from this
                // method's parameter order.
                val response = api.register(
                    RegisterRequest(email, password, name),
                )
                dataStore.edit { it[AuthInterceptor.TOKEN_KEY] = response.accessToken }
                _uiState.value = AuthUiState.Authenticated
            } catch (e: Exception) {
                _uiState.value = AuthUiState.Error(
                    when {
                        // Both 409 and 400 are reported as an existing account.
                        e.message?.contains("409") == true || e.message?.contains("400") == true ->
                            "Account already exists"
                        e.message != null -> "Registration failed: ${e.message}"
                        else -> "Registration failed"
                    }
                )
            }
        }
    }
}
