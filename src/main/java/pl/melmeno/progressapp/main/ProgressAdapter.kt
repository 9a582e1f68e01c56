/*
 * Shows progress counters as RecyclerView rows, each with a name, a progress bar and a
 * count-of-max label. Assigning list redraws every row, and each row's buttons pass the clicked
 * item to callback properties set by the host. Listeners are attached once when a row holder is
 * created and look up the item at click time, while bind only refreshes the text and bar.
 */
package pl.melmeno.progressapp.main

import android.support.annotation.DimenRes
import android.support.design.chip.Chip
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.view.PrettyProgressBar

class ProgressAdapter : RecyclerView.Adapter<ProgressAdapter.ViewHolder>() {
    var list: List<ProgressCount> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onAddClick: (ProgressCount) -> Unit = {}
    var onMinusClick: (ProgressCount) -> Unit = {}
    var onEditClick: (ProgressCount) -> Unit = {}
    /**
     * Unlike the other callbacks, this one receives only the item's id.
     */
    var onDetailsClick: (Int) -> Unit = {}
    var onDeleteClick: (ProgressCount) -> Unit = {}
    var onItemClick: (ProgressCount) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_progress, parent, false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
        return list.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the final row gets extra bottom space: with 5 items, position 4 gets the padding
        // and positions 0 to 3 get 0.
        if (position >= itemCount-1) {
            setBottomMargin(holder.itemView, R.dimen.main_padding_bottom)
        } else {
            // The margin is reset here because row views are recycled and may still carry the last
            // row's margin.
            setBottomMargin(holder.itemView)
        }
        holder.bind(list[position], position)
    }
    /**
     * A null dimen sets the margin to 0; otherwise the dimension resource is converted to pixels.
     */
    private fun setBottomMargin(view: View, @DimenRes dimen: Int? = null) {
        return if (dimen != null) {
            (view.layoutParams as RecyclerView.LayoutParams).bottomMargin = view.resources.getDimensionPixelSize(dimen)
        } else {
            (view.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each listener reads adapterPosition at click time, so a recycled holder reports the item
         * it currently shows.
         */
        init {
            itemView.findViewById<ImageButton>(R.id.addProgressButton).setOnClickListener {
                onAddClick(list[adapterPosition])
            }
            itemView.findViewById<ImageButton>(R.id.minusProgressButton).setOnClickListener {
                onMinusClick(list[adapterPosition])
            }
            itemView.findViewById<Chip>(R.id.editButton).setOnClickListener {
                onEditClick(list[adapterPosition])
            }
            itemView.findViewById<Chip>(R.id.deleteButton).setOnClickListener {
                onDeleteClick(list[adapterPosition])
            }
            itemView.findViewById<Chip>(R.id.detailsButton).setOnClickListener {
                onDetailsClick(list[adapterPosition].id!!)
            }
            itemView.setOnClickListener { onItemClick(list[adapterPosition]) }
        }

        fun bind(progress: ProgressCount, position: Int) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = progress.name
            itemView.findViewById<PrettyProgressBar>(R.id.itemProgressBar).setProgress(progress)
            itemView.findViewById<TextView>(R.id.countTextView).text =
                itemView.context.getString(R.string.progress_count, progress.count, progress.maxValue)
        }

    }
}
