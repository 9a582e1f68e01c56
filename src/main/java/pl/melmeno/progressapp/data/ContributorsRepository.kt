/*
 * Holds a fixed in-memory list of credited people and libraries. Each entry pairs a display name
 * with a string resource id and a code-hosting URL. Some entries also carry a website and social
 * link. As an object, the list is built once on first access and shared by every reader.
 * Declaration order is the list's order.
 */
package pl.melmeno.progressapp.data

import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.data.model.Contributor

object ContributorsRepository {
    /**
     * URLs are passed positionally. The first entry names twitterUrl to skip a positional slot,
     * which compiles only because the skipped Contributor parameters have defaults. New entries
     * must keep the same argument order.
     */
    val contributors: List<Contributor> = listOf(
        Contributor("AppAuthor",
            R.string.contributor_me,
            "https://code.example/app_author",
            twitterUrl = "https://social.example/app_author"),
        Contributor("RangeBarAuthor",
            R.string.contributor_oli,
            "https://github.com/oli107/material-range-bar"),
        Contributor("TimberAuthor",
            R.string.contributor_wharton,
            "https://github.com/JakeWharton/timber",
            "https://timber-author.example/",
            "https://social.example/timber_author"),
        Contributor("ColorPickerAuthor",
            R.string.contributor_quadflask,
            "https://github.com/QuadFlask/colorpicker"),
        Contributor("CalligraphyAuthor",
            R.string.contributor_chris,
            "https://github.com/chrisjenx/Calligraphy",
            "http://calligraphy-author.example/",
            "https://social.example/calligraphy_author"),
        Contributor("InsertKoinIO",
            R.string.contributor_koin,
            "https://github.com/InsertKoinIO/koin",
            "https://insert-koin.io/",
            "https://twitter.com/insertkoin_io"),
        Contributor("ReactiveX",
            R.string.contributor_reactivex,
            "https://github.com/ReactiveX/RxJava",
            "http://reactivex.io/",
            "https://twitter.com/ReactiveX"),
        Contributor("CircleImageViewAuthor",
            R.string.contributor_hdodenhof,
            "https://github.com/hdodenhof/CircleImageView",
            "https://circle-image-view-author.example/",
            "https://social.example/circle_image_view_author")
    )
}
