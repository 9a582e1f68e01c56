/*
 * Displays a list of ProgressCount items as tappable cards titled with their names, and tracks
 * which positions the user has toggled on. A tap goes from the ViewHolder's click listener to
 * itemClicked, which notifies onSelected, flips the position in selectedPositions and rebinds that
 * row so its card colour shows the new state. selectedItems reads the chosen entries back out of
 * the current list.
 */
package pl.melmeno.progressapp.add.web

import android.support.annotation.ColorInt
import android.support.design.card.MaterialCardView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.data.model.db.ProgressCount

class AddProgressesAdapter : RecyclerView.Adapter<AddProgressesAdapter.ViewHolder>() {
	/**
	 * Assigning a new list drops every selection, since stored positions would otherwise point at
	 * unrelated items in the new list.
	 */
	var progresses = emptyList<ProgressCount>()
		set(value) {
			field = value
			selectedPositions.clear()
			notifyDataSetChanged()
		}
	val selectedItems: List<ProgressCount>
		get() = selectedPositions.map { progresses[it] }
	var onSelected: (position: Int) -> Unit = {}

	private val selectedPositions = mutableListOf<Int>()


	override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
		val view = LayoutInflater.from(container.context).inflate(R.layout.recycler_item_add_progress, container, false)
		return ViewHolder(view)
	}

	override fun getItemCount(): Int {
		return progresses.size
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.bind(progresses[position])
	}

	internal fun itemClicked(position: Int) {
		onSelected(position)
		if (selectedPositions.contains(position))
			selectedPositions.remove(position)
		else
			selectedPositions.add(position)
		// Rebinding the row makes bind read background again, which now sees the updated
		// selection.
		notifyItemChanged(position)
	}

	inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		init {
			itemView.setOnClickListener { itemClicked(adapterPosition) }
		}

		fun bind(item: ProgressCount) {
			with(itemView) {
				(findViewById<MaterialCardView>(R.id.cardViewRoot)).setCardBackgroundColor(this@ViewHolder.background)
				with(findViewById<TextView>(R.id.titleTextView)) {
					text = item.name
				}
			}
		}

		@get:ColorInt
		private val background: Int
			get() {
				val color = if (selectedPositions.contains(adapterPosition))
					R.color.selectedItem
				else
					R.color.unSelectedItem
				return ContextCompat.getColor(itemView.context, color)
			}
	}
}
