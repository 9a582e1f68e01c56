/*
 * Inserts and deletes WebEntity rows, which the other queries use to link a progress_id to a
 * web_progress_id.
 */
package pl.melmeno.progressapp.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import pl.melmeno.progressapp.data.model.db.WebEntity

@Dao interface WebEntityDao {

	@Insert fun addWebEntity(webEntity: WebEntity): Long

	@Insert fun addWebEntities(webEntities: List<WebEntity>): List<Long>

	/**
	 * Removes every link held by one progress and returns the number of rows removed.
	 */
	@Query("DELETE FROM WebEntity WHERE progress_id = :progressId") fun deleteProgressWebEntities(progressId: Int): Int

}
