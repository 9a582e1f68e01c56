/*
 * Room entity that links a local progress id to a web progress id, one pair per row.
 */
package pl.melmeno.progressapp.data.model.db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class WebEntity(
        @ColumnInfo(name = "progress_id") val progressId: Long,
        @ColumnInfo(name = "web_progress_id") val webProgressId: Long
){
        @PrimaryKey(autoGenerate = true)
        var id: Long? = null
}
