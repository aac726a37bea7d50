/*
 * Sign-in and registration form driven by AuthViewModel's state. Checking shows only a spinner.
 * Otherwise the form shows, with a name field in register mode and a button that calls register or
 * login. Reaching Authenticated, by a saved token or a successful call, runs onAuthSuccess. Error
 * shows its message under the form.
 */
package com.telrorio.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun AuthScreen(
    onAuthSuccess: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Saveable state keeps the mode and the typed text across configuration changes.
    var registerMode by rememberSaveable { mutableStateOf(false) }
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }

    // Keyed on state, so the effect reruns on each change and fires onAuthSuccess each time
    // Authenticated is reached.
    LaunchedEffect(state) {
        if (state is AuthUiState.Authenticated) onAuthSuccess()
    }

    // Showing only a spinner while the token is looked up keeps the form from flashing before a
    // saved session skips past it.
    if (state is AuthUiState.Checking) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else {
        // Loading disables both buttons, so a second call cannot start while one is running.
        val loading = state is AuthUiState.Loading
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Switching back to sign-in hides the name field but keeps its text, and login ignores
            // it.
            if (registerMode) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Name") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = { Text("Email") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Password") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth()
            )
            // The values go to the ViewModel as typed; nothing here trims or checks them.
            Button(
                onClick = {
                    if (registerMode) viewModel.register(name, email, password)
                    else viewModel.login(email, password)
                },
                enabled = !loading,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(if (registerMode) "Create account" else "Sign in")
            }
            // Switching modes keeps the email and password already typed.
            TextButton(onClick = { registerMode = !registerMode }, enabled = !loading) {
                Text(if (registerMode) "Have an account? Sign in" else "No account? Create one")
            }
            if (loading) {
                CircularProgressIndicator()
            }
            // Copied to a local so the smart cast to Error works, because a delegated property
            // cannot be smart cast.
            val current = state
            if (current is AuthUiState.Error) {
                // The message stays until the state changes, such as when the next call enters
                // Loading.
                Text(text = current.message, color = MaterialTheme.colorScheme.error)
            }
        }
    }
}
