/*
 * Manages WebProgress rows, reading them through their WebEntity links to progresses.
 */
package pl.melmeno.progressapp.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import io.reactivex.Single
import pl.melmeno.progressapp.data.model.db.WebProgress

@Dao interface WebProgressDao {

    /**
     * The inner join yields one WebProgress for each WebEntity linking it to this progress. Web
     * progresses without such a link are left out.
     */
    @Query("SELECT * FROM WebProgress wp JOIN WebEntity we ON wp.id=we.web_progress_id WHERE we.progress_id = :progressId")
    fun getWithProgress(progressId: Int): Single<List<WebProgress>>

    @Query("DELETE FROM WebProgress WHERE id = :webProgressId") fun deleteWebProgress(webProgressId: Long): Int

	@Insert fun addWebProgress(webProgress: WebProgress): Long

	@Query("DELETE FROM WebProgress WHERE id IN (:progressIds)") fun deleteWebProgresses(progressIds: List<Long>): Int
}
