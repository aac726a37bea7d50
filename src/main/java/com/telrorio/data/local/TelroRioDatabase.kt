/*
 * Room database holding only the contacts table, at schema version 1 with no exported schema.
 */
package com.telrorio.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.telrorio.data.model.ContactEntity

@Database(entities = [ContactEntity::class], version = 1, exportSchema = false)
abstract class TelroRioDatabase : RoomDatabase() {
    abstract fun contactDao(): ContactDao
}
