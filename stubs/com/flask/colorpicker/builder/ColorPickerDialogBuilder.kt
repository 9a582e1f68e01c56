// Stand-in for the colour picker library, which no registry here serves: builds a dialog holding a ColorPickerView swatch grid.
package com.flask.colorpicker.builder

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import com.flask.colorpicker.ColorPickerView

/**
 * Each setter returns the builder, so the calls chain. build() makes a new dialog every time,
 * whose picker starts on the initial colour.
 */
class ColorPickerDialogBuilder private constructor(private val context: Context) {

    private var title: CharSequence? = null
    private var startColor: Int = Color.WHITE
    private var look: ColorPickerView.WHEEL_TYPE = ColorPickerView.WHEEL_TYPE.FLOWER
    private var steps: Int = DEFAULT_DENSITY
    private var positiveText: CharSequence? = null
    private var positiveListener: ColorPickerClickListener? = null

    fun setTitle(title: String): ColorPickerDialogBuilder {
        this.title = title
        return this
    }

    fun initialColor(color: Int): ColorPickerDialogBuilder {
        startColor = color
        return this
    }

    fun wheelType(type: ColorPickerView.WHEEL_TYPE): ColorPickerDialogBuilder {
        look = type
        return this
    }

    /**
     * The grid has this many hue steps across and as many shade steps down.
     */
    fun density(density: Int): ColorPickerDialogBuilder {
        steps = density
        return this
    }

    /**
     * The dialog closes itself after the listener returns, so dismissing it in the listener as
     * well does no harm.
     */
    fun setPositiveButton(text: String, listener: ColorPickerClickListener): ColorPickerDialogBuilder {
        positiveText = text
        positiveListener = listener
        return this
    }

    fun build(): AlertDialog {
        val picker = ColorPickerView(context)
        picker.setup(startColor, steps, look)
        val padding = (PADDING_DP * context.resources.displayMetrics.density).toInt()
        picker.setPadding(padding, padding, padding, padding)

        val builder = AlertDialog.Builder(context).setView(picker)
        title?.let { builder.setTitle(it) }
        positiveListener?.let { listener ->
            builder.setPositiveButton(positiveText) { dialog, _ ->
                listener.onClick(dialog, picker.selectedColor, picker.colors)
            }
        }
        return builder.create()
    }

    companion object {
        private const val DEFAULT_DENSITY = 10
        private const val PADDING_DP = 16f

        @JvmStatic
        fun with(context: Context): ColorPickerDialogBuilder = ColorPickerDialogBuilder(context)
    }
}
