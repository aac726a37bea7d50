/*
 * Attaches the stored sign-in token to outgoing requests, reading it from preferences on each
 * call.
 */
package com.telrorio.data.api

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the saved token to each request as a bearer token; sign-in and registration go without. */
@Singleton
class AuthInterceptor @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The match is on the path. With the default base URL, auth/login becomes /auth/login and
        // goes out unchanged.
        if (request.url.encodedPath.contains("/auth/")) return chain.proceed(request)
        // runBlocking holds this OkHttp thread until the first preferences snapshot arrives. With
        // no token stored, the request goes out untouched.
        val token = runBlocking { dataStore.data.first()[TOKEN_KEY] }
            ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }

    companion object {
        val TOKEN_KEY = stringPreferencesKey("auth_token")
    }
}
