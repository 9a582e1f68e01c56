@file:JvmName("AddActivityKt")

package pl.melmeno.progressapp.add

/**
 * Extra keys shared by the intent builders and AddActivity.setupFragment.
 */
const val KEY_SCREEN = "screen"
const val KEY_PROGRESS_ID = "progress_id"
