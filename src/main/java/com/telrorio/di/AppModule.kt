/*
 * Provides the app-wide singletons: JSON handling, an HTTP client carrying the auth interceptor,
 * Retrofit and the API built on them, the preferences store and the Room database. Each is made
 * once for the singleton component. The DAO is fetched from the database at each injection.
 */
package com.telrorio.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.telrorio.data.api.AuthInterceptor
import com.telrorio.data.api.TelroRioApi
import com.telrorio.data.local.ContactDao
import com.telrorio.data.local.TelroRioDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /** The server's address: the system property telrorio.server, by default the server on this machine. */
    private val baseUrl: String get() = System.getProperty("telrorio.server") ?: "http://localhost:8000/"

    @Provides
    @Singleton
    fun provideMoshi(): Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    @Provides
    @Singleton
    fun provideOkHttpClient(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(authInterceptor).build()

    /**
     * baseUrl is read only once here, since Retrofit is a singleton. Retrofit rejects a base URL
     * whose path does not end in /, so a property value must keep the trailing slash.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, moshi: Moshi): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    @Provides
    @Singleton
    fun provideTelroRioApi(retrofit: Retrofit): TelroRioApi = retrofit.create(TelroRioApi::class.java)

    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("telrorio") }

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): TelroRioDatabase =
        Room.databaseBuilder(context, TelroRioDatabase::class.java, "telrorio.db").build()

    @Provides
    fun provideContactDao(database: TelroRioDatabase): ContactDao = database.contactDao()
}
