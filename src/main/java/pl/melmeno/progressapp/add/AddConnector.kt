/*
 * Lets AddActivity ask its hosted fragment whether the form holds edits before closing.
 */
package pl.melmeno.progressapp.add

interface AddConnector {

    fun isEdited(): Boolean

}
