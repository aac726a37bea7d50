/*
 * Declares the server's HTTP calls for Retrofit: sign-in and registration, contact reads, creates
 * and deletes, and a multipart card upload that returns a scan result.
 */
package com.telrorio.data.api

import com.telrorio.data.model.Contact
import com.telrorio.data.model.ContactCreate
import com.telrorio.data.model.LoginRequest
import com.telrorio.data.model.RegisterRequest
import com.telrorio.data.model.ScanResult
import com.telrorio.data.model.TokenResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface TelroRioApi {
    /**
     * Relative paths resolve against the base URL, so this posts to the base URL followed by
     * auth/login.
     */
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): TokenResponse

    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): TokenResponse

    @GET("contacts")
    suspend fun getContacts(): List<Contact>

    @GET("contacts/{id}")
    suspend fun getContact(@Path("id") id: String): Contact

    @POST("contacts")
    suspend fun createContact(@Body contact: ContactCreate): Contact

    /**
     * No return type, so the body of a successful response is ignored.
     */
    @DELETE("contacts/{id}")
    suspend fun deleteContact(@Path("id") id: String)

    @Multipart
    @POST("cards/process")
    suspend fun processCard(
        @Part image: MultipartBody.Part,
        @Part("ocr_text") ocrText: RequestBody,
        @Part("qr_data") qrData: RequestBody,
        @Part("ocr_blocks") ocrBlocks: RequestBody,
        @Part imageBack: MultipartBody.Part?,
    ): ScanResult
}
