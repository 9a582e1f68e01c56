/*
 * Resolves a color resource ID to a packed ARGB int, using the activity as context.
 */
package pl.melmeno.progressapp.extensions

import android.app.Activity
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

fun Activity.getColorInt(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}
