/*
 * Reads web progresses with name, color and one linked progress id, mapped onto WebProgressWithIds
 * through the column aliases.
 */
package pl.melmeno.progressapp.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import io.reactivex.Single
import pl.melmeno.progressapp.data.model.db.WebProgressWithIds

@Dao interface WebProgressWithIdsDao {

	/**
	 * The inner join drops web progresses that have no WebEntity. GROUP BY leaves one row per web
	 * progress, and SQLite fills the ungrouped progresses column from one row of the group.
	 */
	@Query("SELECT wp.id as web_progress_id, wp.name as name, wp.color as color, we.progress_id as progresses FROM WebProgress wp JOIN WebEntity we on we.web_progress_id=wp.id GROUP BY wp.id, wp.name, wp.color")
	fun getAll(): Single<List<WebProgressWithIds>>

	/**
	 * Same query limited to one web progress id.
	 */
	@Query("SELECT wp.id as web_progress_id, wp.name as name, wp.color as color, we.progress_id as progresses FROM WebProgress wp JOIN WebEntity we on we.web_progress_id=wp.id WHERE wp.id = :webProgressId GROUP BY wp.id, wp.name, wp.color")
	fun get(webProgressId: Long): Single<WebProgressWithIds>
}
