/*
 * Room entity for one counted entry with a date, attached to a progress row.
 */
package pl.melmeno.progressapp.data.model.db

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey

/**
 * The foreign key makes progressId refer to Progress.id, so a new entry must name an existing
 * progress row.
 */
@Entity(tableName = "entry", foreignKeys = [(ForeignKey(
                        childColumns = ["progressId"],
                        entity = Progress::class,
                        parentColumns = ["id"] ))],
        indices = [])
data class Entry(
        val count: Int,
        val date: Long,
        val progressId: Int
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
}
