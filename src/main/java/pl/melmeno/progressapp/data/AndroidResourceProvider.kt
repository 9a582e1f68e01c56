/*
 * Implements ResourceProvider by delegating to Android Resources, so code without a Context can
 * look up strings, formatted strings and colors by id.
 */
package pl.melmeno.progressapp.data

import android.content.res.Resources

class AndroidResourceProvider(private val resources: Resources) : ResourceProvider {
    override fun getString(stringId: Int): String = resources.getString(stringId)

    /**
     * The spread passes each element as its own format argument, not the array as one argument.
     */
    override fun getString(stringId: Int, vararg args: Any): String =
        resources.getString(stringId, *args)

    override fun getColor(colorId: Int): Int = resources.getColor(colorId)
}
