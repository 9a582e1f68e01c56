@file:JvmName("SettingsKt")

package pl.melmeno.progressapp.common

/**
 * These strings are the stored preference keys; changing one leaves saved values under the old key
 * unread.
 */
const val KEY_WAS_OPENED = "was_opened"
const val KEY_LAST_OPENED = "last_opened"
const val KEY_DIALOG_LAST_SHOWN = "last_shown"
const val KEY_SHOULD_SHOW_DIALOG = "should_show_dialog"
const val KEY_LAST_SCREEN = "last_screen"
