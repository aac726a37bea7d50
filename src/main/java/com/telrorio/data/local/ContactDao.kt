/*
 * Room queries over the contacts table. The list and search queries return Flows that emit again
 * when the table changes.
 */
package com.telrorio.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.telrorio.data.model.ContactEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ContactDao {
    @Query("SELECT * FROM contacts ORDER BY createdAt DESC")
    fun getAll(): Flow<List<ContactEntity>>

    /**
     * Null when no row has that id.
     */
    @Query("SELECT * FROM contacts WHERE id = :id")
    suspend fun getById(id: String): ContactEntity?

    @Upsert
    suspend fun upsert(contact: ContactEntity)

    @Upsert
    suspend fun upsertAll(contacts: List<ContactEntity>)

    @Query("DELETE FROM contacts WHERE id = :id")
    suspend fun deleteById(id: String)

    /** Matches the text anywhere in the name, company, title, emails, phones, websites or notes. */
    @Query(
        """SELECT * FROM contacts WHERE
        (IFNULL(firstName, '') || ' ' || IFNULL(lastName, '')) LIKE '%' || :query || '%'
        OR company LIKE '%' || :query || '%' OR title LIKE '%' || :query || '%'
        OR emailsJson LIKE '%' || :query || '%' OR phonesJson LIKE '%' || :query || '%'
        OR websitesJson LIKE '%' || :query || '%' OR notes LIKE '%' || :query || '%'
        ORDER BY firstName, lastName"""
    )
    /**
     * An empty query turns each pattern into '%%', so every row comes back through the name
     * expression, which is never null. A % or _ in the text acts as a wildcard.
     */
    fun search(query: String): Flow<List<ContactEntity>>
}
