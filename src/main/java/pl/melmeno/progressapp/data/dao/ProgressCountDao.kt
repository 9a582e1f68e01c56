/*
 * Reads each progress together with the total of its entry counts, for every progress, for several
 * ids, or for one id. All three queries share one SELECT and differ only in the WHERE clause.
 */
package pl.melmeno.progressapp.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import io.reactivex.Single
import pl.melmeno.progressapp.data.model.db.ProgressCount

@Dao interface ProgressCountDao {

	/**
	 * LEFT JOIN keeps progresses that have no entries, and COALESCE turns their NULL sum into 0.
	 * For example, entries with counts 2 and 3 give count 5, and no entries give 0.
	 */
	@Query("SELECT p.id, p.name, p.maxValue, p.color, COALESCE(Sum(e.count), 0) as count, p.background_color, p.style, p.timestamp FROM progress p LEFT JOIN entry e on e.progressId = p.id Group By p.id")
	fun getAll(): Single<List<ProgressCount>>

	@Query("SELECT p.id, p.name, p.maxValue, p.color, COALESCE(Sum(e.count), 0) as count, p.background_color, p.style, p.timestamp FROM progress p LEFT JOIN entry e on e.progressId = p.id WHERE p.id IN (:progressId) Group By p.id")
	fun getProgressCounts(progressId: List<Long>): Single<List<ProgressCount>>

	/**
	 * Grouping by p.id on a single id gives a list of zero or one element, not a Single of one
	 * row.
	 */
	@Query("SELECT p.id, p.name, p.maxValue, p.color, COALESCE(Sum(e.count), 0) as count, p.background_color, p.style, p.timestamp FROM progress p LEFT JOIN entry e on e.progressId = p.id WHERE p.id = :progressId Group By p.id")
	fun getProgressCount(progressId: Int): Single<List<ProgressCount>>

}
