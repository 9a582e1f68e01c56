/*
 * Room access to the progress table for upserting, reading and deleting progress rows.
 */
package pl.melmeno.progressapp.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import io.reactivex.Single
import pl.melmeno.progressapp.data.model.db.Progress

@Dao interface ProgressDao {

    /**
     * With REPLACE, inserting a progress whose key already exists replaces the stored row instead
     * of failing. The returned Long is the row id.
     */
    @Insert(onConflict = REPLACE) fun insert(progress: Progress): Long

    @Query("SELECT * FROM progress")
    fun getAll(): Single<List<Progress>>

    /**
     * Room's Single fails with EmptyResultSetException when there is no such row.
     */
    @Query("SELECT * FROM progress WHERE id = :progressId") fun getProgress(progressId: Int): Single<Progress>

    /**
     * Returns how many rows were deleted, so 0 means no progress had this id.
     */
    @Query("DELETE FROM progress WHERE id = :progressId") fun deleteProgress(progressId: Int): Int

}
