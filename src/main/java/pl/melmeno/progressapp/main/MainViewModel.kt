/*
 * Decides on launch whether to open the splash screen or, on a later opening the same day, whether
 * to offer the support dialog, publishing each choice as LiveData. The timestamps it compares live
 * in Settings, so they persist between runs.
 */
package pl.melmeno.progressapp.main

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.common.Settings
import pl.melmeno.progressapp.common.daysBefore
import pl.melmeno.progressapp.common.isToday
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.main.MainActivity.Screen

/**
 * The support dialog is offered only once daysBefore of its last-shown time reaches this value.
 */
private const val SHOW_DIALOG_DAYS_INTERVAL = 2

class MainViewModel(resourceProvider: ResourceProvider, private val settings: Settings) : BaseViewModel(resourceProvider) {

    private val _shouldOpenSplashScreen = MutableLiveData<Boolean>()
    val shouldOpenSplashScreen: LiveData<Boolean> by lazy { _shouldOpenSplashScreen }

    private val _shouldShowSupportDialog = MutableLiveData<Boolean>()
    val shouldShowSupportDialog: LiveData<Boolean> by lazy { _shouldShowSupportDialog }


    val lastScreen: Screen
        get() = Screen.typeOf(settings.lastScreen)

    private var lastOpened: Long
        get() = settings.lastOpened
        set(value) {
            settings.lastOpened = value
        }

    fun splashScreen() {
        if (!lastOpened.isToday()) {
            _shouldOpenSplashScreen.value = true
        } else {
            checkShowingDialog()
        }
        // Stored after the check, so the first opening on a day shows the splash and later ones
        // fall through to the dialog check.
        lastOpened = System.currentTimeMillis()
    }

    fun checkShowingDialog() {
        if (settings.supportDialogLastShown.daysBefore() >= SHOW_DIALOG_DAYS_INTERVAL && settings.shouldShowSupportDialog) {
            _shouldShowSupportDialog.value = true
            // Recording the time here restarts the interval.
            settings.supportDialogLastShown = System.currentTimeMillis()
        }
    }

    fun disableSupportDialog() {
        // This stops checkShowingDialog from ever showing the dialog, because its condition
        // requires this flag.
        settings.shouldShowSupportDialog = false
    }

}
