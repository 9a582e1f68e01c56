/*
 * Room entity for the progress table, holding a tracker's name, maximum value, colours, style,
 * timestamp and type.
 */
package pl.melmeno.progressapp.data.model.db

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.ColorInt

@Entity(tableName = "progress")
data class Progress (
        val name: String,
        val maxValue: Int,
        @ColorInt val color: Int,
        @ColorInt @ColumnInfo(name = "background_color") val backgroundColor: Int,
        val style: Int,
        val timestamp: Long,
        val type: Int = 0
) {
    /**
     * Stays null until Room generates a key on insert; entries refer to this id through
     * progressId.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
}
