/*
 * Immutable contributor record with name, description string resource id and three URL fields
 * defaulting to empty.
 */
package pl.melmeno.progressapp.data.model

import android.support.annotation.StringRes

data class Contributor(val name: String,
                       @StringRes val descriptionId: Int,
                       val libraryGithubUrl: String = "",
                       val webUrl: String = "",
                       val twitterUrl: String = "")
