/*
 * Feeds the style spinner from a fixed list of six style values, and each row shows a
 * PrettyProgressBar preview in its style. The items are the style ints themselves. The fragment
 * relies on this when it casts selectedItem to Int and matches items against a stored style.
 */
package pl.melmeno.progressapp.add.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.view.PrettyProgressBar
import pl.melmeno.progressapp.view.STYLE_BUBBLES
import pl.melmeno.progressapp.view.STYLE_GRADIENT
import pl.melmeno.progressapp.view.STYLE_HIVE
import pl.melmeno.progressapp.view.STYLE_PAINT
import pl.melmeno.progressapp.view.STYLE_WAVE
import pl.melmeno.progressapp.view.STYLE_ZIGZAG

class StyleSpinnerAdapter : BaseAdapter() {
    private val resource = R.layout.style_spinner_item
    // Style values understood by PrettyProgressBar, in the order shown
    private val styles = listOf(STYLE_GRADIENT, STYLE_WAVE, STYLE_PAINT, STYLE_ZIGZAG, STYLE_HIVE, STYLE_BUBBLES)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A passed convertView is reused, with this position's style applied.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(resource, parent, false)
        // The style comes from getItem, so the preview at each position matches the value the
        // spinner returns for it.
        view.findViewById<PrettyProgressBar>(R.id.spinnerProgress).style = getItem(position)
        return view
    }

    override fun getItem(position: Int) =
        if (position < count)
            styles[position]
        else
            -1

    override fun getCount() = styles.size

    /**
     * Every item has the same id, 0.
     */
    override fun getItemId(position: Int) = 0L
}
