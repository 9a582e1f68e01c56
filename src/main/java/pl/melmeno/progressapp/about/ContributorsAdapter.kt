/*
 * Shows a list of contributors in a RecyclerView. Each row has a name, a description loaded from a
 * string resource, and three link buttons. A tap passes the button's URL to onPageClick only when
 * that URL is non-empty. Buttons with empty URLs are tinted with one shared filter, which is built
 * from the context saved on attach. Assigning contributors redraws every row.
 */
package pl.melmeno.progressapp.about

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.item_contributor.view.*
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.data.model.Contributor

class ContributorsAdapter : RecyclerView.Adapter<ContributorsAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Listeners are set once per holder and read adapterPosition only at click time, so
            // each tap uses whichever contributor is bound then.
            itemView.webImageButton.setOnClickListener {
                contributors[adapterPosition].webUrl.takeIfNotEmpty { onPageClick(it) }
            }
            itemView.twitterImageButton.setOnClickListener {
                contributors[adapterPosition].twitterUrl.takeIfNotEmpty { onPageClick(it) }
            }
            itemView.githubImageButton.setOnClickListener {
                contributors[adapterPosition].libraryGithubUrl.takeIfNotEmpty { onPageClick(it) }
            }
        }

        fun bind(item: Contributor) {
            // Null clears the tint. Every bind sets all three filters because a recycled holder
            // may still carry the tint from its previous row.
            itemView.twitterImageButton.colorFilter =
                    if (item.twitterUrl.isEmpty()) inactiveColorFilter else null

            itemView.webImageButton.colorFilter =
                    if (item.webUrl.isEmpty()) inactiveColorFilter else null

            itemView.githubImageButton.colorFilter =
                    if (item.libraryGithubUrl.isEmpty()) inactiveColorFilter else null

            itemView.nameTextView.text = item.name

            itemView.descriptionTextView.text = itemView.context.getString(item.descriptionId)
        }
    }

    private fun String.takeIfNotEmpty(action: (String) -> Unit) {
        if (isNotEmpty()) {
            action(this)
        }
    }

    /**
     * Built on first read and reused for every row afterwards. The first read needs the context
     * saved in onAttachedToRecyclerView.
     */
    private val inactiveColorFilter: ColorFilter by lazy {
        PorterDuffColorFilter(
                ContextCompat.getColor(context!!, R.color.inactiveIcon),
                PorterDuff.Mode.SRC_IN
        )
    }
    private var context: Context? = null
    var contributors: List<Contributor> = emptyList()
        set(value) {
            field = value
            // Every assignment refreshes the whole list, even when the new list equals the old
            // one.
            notifyDataSetChanged()
        }
    var onPageClick: (url: String) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_contributor, parent, false)
        )
    }

    override fun getItemCount() = contributors.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(contributors[position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The saved context supplies the inactive icon color for inactiveColorFilter.
        context = recyclerView.context
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        context = null
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
