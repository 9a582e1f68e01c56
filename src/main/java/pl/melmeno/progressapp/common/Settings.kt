package pl.melmeno.progressapp.common

import android.content.SharedPreferences
import pl.melmeno.progressapp.main.MainActivity

/**
 * These strings are the stored preference keys; changing one leaves saved values under the old key
 * unread.
 */
const val KEY_WAS_OPENED = "was_opened"
const val KEY_LAST_OPENED = "last_opened"
const val KEY_DIALOG_LAST_SHOWN = "last_shown"
const val KEY_SHOULD_SHOW_DIALOG = "should_show_dialog"
const val KEY_LAST_SCREEN = "last_screen"

class Settings(private val prefs: SharedPreferences) {
    var wasOpened: Boolean
        // Returns true if app was opened before.
        get() = prefs.getBoolean(KEY_WAS_OPENED, false)
        set(value) {
            // apply() updates the in-memory value at once and writes to disk in the background.
            prefs.edit().putBoolean(KEY_WAS_OPENED, value).apply()
        }

    /**
     * Reads 0 until first written.
     */
    var lastOpened: Long
        // Returns time of last app open.
        get() = prefs.getLong(KEY_LAST_OPENED, 0)
        set(value) {
            prefs.edit().putLong(KEY_LAST_OPENED, value).apply()
        }

    /**
     * The first read stores the current time, so the interval counts from then.
     */
    var supportDialogLastShown: Long
        // Returns time of last time, when support dialog was shown.
        get() {
            if (!prefs.contains(KEY_DIALOG_LAST_SHOWN)) supportDialogLastShown = System.currentTimeMillis()
            return prefs.getLong(KEY_DIALOG_LAST_SHOWN, 0)
        }
        set(value) {
            prefs.edit().putLong(KEY_DIALOG_LAST_SHOWN, value).apply()
        }

    var shouldShowSupportDialog: Boolean
        // Returns true if after certain time period support dialog should be shown.
        get() = prefs.getBoolean(KEY_SHOULD_SHOW_DIALOG, true)
        set(value) {
            prefs.edit().putBoolean(KEY_SHOULD_SHOW_DIALOG, value).apply()
        }

    /**
     * Holds a Screen type value and defaults to PLAIN.
     */
    var lastScreen: Int
        get() = prefs.getInt(KEY_LAST_SCREEN, MainActivity.Screen.PLAIN.type)
        set(value) {
            prefs.edit().putInt(KEY_LAST_SCREEN, value).apply()
        }
}
