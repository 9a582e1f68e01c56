/*
 * Room access to the entry table: adding one entry, reading all entries or those of one progress,
 * summing their counts, and deleting by progress or by entry. Reads return an RxJava Single, while
 * insert and deletes run on the calling thread.
 */
package pl.melmeno.progressapp.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import io.reactivex.Single
import pl.melmeno.progressapp.data.model.db.Entry

@Dao interface EntryDao {

    @Insert fun insert(entry: Entry): Long

    @Query("SELECT * FROM entry")
    fun getAll(): Single<List<Entry>>

    /**
     * In SQL, SUM returns NULL rather than 0 when no entry has this progressId.
     */
    @Query("SELECT SUM(count) FROM entry WHERE progressId = :progressId")
    fun countProgress(progressId: Int): Single<Int>

    @Query("SELECT * FROM entry WHERE progressId = :progressId") fun getEntries(progressId: Int): Single<List<Entry>>

    @Query("DELETE FROM entry WHERE progressId = :progressId") fun deleteEntries(progressId: Int): Int
    @Query("DELETE FROM entry WHERE id = :id") fun deleteEntry(id: Long): Int


}
