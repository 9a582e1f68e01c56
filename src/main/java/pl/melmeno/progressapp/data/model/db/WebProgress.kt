/*
 * Room entity for a web progress with a name and colour; its id is generated on insert.
 */
package pl.melmeno.progressapp.data.model.db

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class WebProgress(
        val name: String,
        val color: Int
){
        @PrimaryKey(autoGenerate = true)
        var id: Long? = null
}
