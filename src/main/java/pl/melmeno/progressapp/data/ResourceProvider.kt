/*
 * Declares lookups of a color value and of strings, plain or with arguments, by resource id.
 */
package pl.melmeno.progressapp.data

import android.support.annotation.ColorRes

interface ResourceProvider {
    fun getColor(@ColorRes colorId: Int): Int

    fun getString(stringId: Int): String

    fun getString(stringId: Int, vararg args: Any): String
}
