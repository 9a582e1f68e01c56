/*
 * Query result holding a web progress with the ids of local progresses linked to it.
 */
package pl.melmeno.progressapp.data.model.db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Relation

data class WebProgressWithIds(
        @ColumnInfo(name = "web_progress_id") val id: Long,
        @ColumnInfo(name = "name") val name: String,
        @ColumnInfo(name = "color") val color: Int
){
    /**
     * Room fills this from WebEntity rows whose web_progress_id equals this id, keeping only their
     * progress_id values.
     */
    @Relation(entity = WebEntity::class, parentColumn = "web_progress_id", entityColumn = "web_progress_id", projection = ["progress_id"])
    var progresses: List<Long>? = null
}
