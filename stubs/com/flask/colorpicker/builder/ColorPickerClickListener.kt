// Stand-in for the colour picker library, which no registry here serves: the listener of the picker dialog's positive button.
package com.flask.colorpicker.builder

import android.content.DialogInterface

/**
 * A fun interface, so a Kotlin lambda such as `{ dialog, color, _ -> }` converts to it.
 * allColors holds every swatch the dialog offered, row by row.
 */
fun interface ColorPickerClickListener {
    fun onClick(dialog: DialogInterface, selectedColor: Int, allColors: IntArray)
}
