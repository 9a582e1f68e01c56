/*
 * Declares the Room database over four entity tables and exposes six DAO getters. Room generates
 * the subclass that implements these abstract methods.
 */
package pl.melmeno.progressapp.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import pl.melmeno.progressapp.data.dao.EntryDao
import pl.melmeno.progressapp.data.dao.ProgressCountDao
import pl.melmeno.progressapp.data.dao.ProgressDao
import pl.melmeno.progressapp.data.dao.WebEntityDao
import pl.melmeno.progressapp.data.dao.WebProgressDao
import pl.melmeno.progressapp.data.dao.WebProgressWithIdsDao
import pl.melmeno.progressapp.data.model.db.Entry
import pl.melmeno.progressapp.data.model.db.Progress
import pl.melmeno.progressapp.data.model.db.WebEntity
import pl.melmeno.progressapp.data.model.db.WebProgress

/**
 * Changing a listed entity's schema needs version raised above 4 plus a migration or destructive
 * fallback. Otherwise Room fails when opening an existing database.
 */
@Database(entities = arrayOf(
    Entry::class, Progress::class, WebEntity::class, WebProgress::class), version = 4)
abstract class ProgressDatabase : RoomDatabase() {
    abstract fun entryDao(): EntryDao
    abstract fun progressDao(): ProgressDao
    /**
     * ProgressCountDao and WebProgressWithIdsDao have no entity of their own in this list, so what
     * they read must come from these four tables.
     */
    abstract fun progressCountDao(): ProgressCountDao
    abstract fun webEntityDao(): WebEntityDao
    abstract fun webProgressDao(): WebProgressDao
    abstract fun webProgressWithIdsDao(): WebProgressWithIdsDao
}
