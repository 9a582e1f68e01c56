@file:JvmName("DetailsActivityKt")

package pl.melmeno.progressapp.details

/**
 * Intent extra key for the progress id that DetailsActivity reads.
 */
const val KEY_PROGRESS_ID = "progress_id"
