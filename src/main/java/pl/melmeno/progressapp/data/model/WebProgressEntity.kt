/*
 * Web progress id, name and color int, with a mutable ProgressCount list starting null.
 */
package pl.melmeno.progressapp.data.model

import android.support.annotation.ColorInt
import pl.melmeno.progressapp.data.model.db.ProgressCount

data class WebProgressEntity(
	val id: Long,
	val name: String,
	@ColorInt val color: Int,
	var progresses: List<ProgressCount>? = null
)
