/*
 * Keeps a local contact store in step with the remote API and exposes contacts as flows read from
 * that store. Reads go only to the local store, while refresh, create and delete call the API
 * first and then write the outcome locally, so flow observers see the change. Card processing
 * skips the store and returns the server's result directly.
 */
package com.telrorio.data.repository

import com.telrorio.data.api.TelroRioApi
import com.telrorio.data.local.ContactDao
import com.telrorio.data.model.Contact
import com.telrorio.data.model.ContactCreate
import com.telrorio.data.model.ScanResult
import com.telrorio.data.model.toContact
import com.telrorio.data.model.toEntity
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class ContactRepository @Inject constructor(
    private val api: TelroRioApi,
    private val contactDao: ContactDao,
) {
    fun getContacts(): Flow<List<Contact>> {
        // Emits a new converted list each time the underlying store flow emits.
        return contactDao.getAll().map { entities -> entities.map { it.toContact() } }
    }

    suspend fun refreshContacts() {
        val contacts = api.getContacts()
        // Upserts the fetched list without removing local rows that are absent from it.
        contactDao.upsertAll(contacts.map { it.toEntity() })
    }

    suspend fun getContact(id: String): Contact? {
        // Reads only the local store and returns null when the id is not cached; it never calls
        // the API.
        return contactDao.getById(id)?.toContact()
    }

    suspend fun refreshContact(id: String) {
        val contact = api.getContact(id)
        contactDao.upsert(contact.toEntity())
    }

    suspend fun createContact(create: ContactCreate): Contact {
        // If the API call throws, the local store is left unchanged.
        val contact = api.createContact(create)
        contactDao.upsert(contact.toEntity())
        return contact
    }

    suspend fun deleteContact(id: String) {
        // The local row is removed only after the API call returns without throwing.
        api.deleteContact(id)
        contactDao.deleteById(id)
    }

    fun searchContacts(query: String): Flow<List<Contact>> {
        return contactDao.search(query).map { entities -> entities.map { it.toContact() } }
    }

    suspend fun processCard(
        imageFile: File,
        ocrText: String,
        qrData: String,
        ocrBlocks: String,
        backImageFile: File? = null,
    ): ScanResult {
        // The front image goes under the "image" field with the file's own name and is always
        // labelled image/jpeg.
        val imagePart = MultipartBody.Part.createFormData(
            "image",
            imageFile.name,
            imageFile.asRequestBody("image/jpeg".toMediaType()),
        )
        val ocrTextPart = ocrText.toRequestBody("text/plain".toMediaType())
        val qrDataPart = qrData.toRequestBody("text/plain".toMediaType())
        val ocrBlocksPart = ocrBlocks.toRequestBody("text/plain".toMediaType())
        // Stays null when no back file is given, and that null is passed on to the API.
        val backImagePart = backImageFile?.let {
            MultipartBody.Part.createFormData(
                "image_back",
                it.name,
                it.asRequestBody("image/jpeg".toMediaType()),
            )
        }
        return api.processCard(imagePart, ocrTextPart, qrDataPart, ocrBlocksPart, backImagePart)
    }
}
