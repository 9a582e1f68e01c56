/*
 * Hosts an add or edit form as a dimmed sheet docked to the bottom of the screen. Intent extras
 * decide whether a plain-progress or web-progress fragment fills it. The fragment must implement
 * AddConnector, and its isEdited answer decides whether back or a tap above the sheet closes at
 * once or asks first. Companion extensions build the launching intents.
 */
package pl.melmeno.progressapp.add

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import kotlinx.android.synthetic.main.activity_add.*
import org.koin.android.viewmodel.ext.android.viewModel
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.add.progress.AddProgressFragment
import pl.melmeno.progressapp.add.web.AddWebFragment
import pl.melmeno.progressapp.base.BaseActivity
import pl.melmeno.progressapp.main.MainActivity.Screen

/**
 * Extra keys written by newAddIntent and read back in setupFragment.
 */
const val KEY_SCREEN = "screen"
const val KEY_PROGRESS_ID = "progress_id"

class AddActivity : BaseActivity<AddViewModel>() {

    override val viewModel: AddViewModel by viewModel()
    private lateinit var connector: AddConnector

    /**
     * Built on first show and then reused; OK dismisses and finishes the activity, Cancel only
     * dismisses.
     */
    private val confirmationDialog: Dialog by lazy {
        AlertDialog.Builder(this)
                .setMessage(R.string.dialog_close_confirmation)
                .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
    }

    override val snackBarRoot: View
        get() = snackBarLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupParams()
        setContentView(R.layout.activity_add)

        setupFragment()
    }

    private fun setupFragment() {
        // Absent extras read as -1, so a missing or unknown screen reaches the else branch and
        // throws, while a -1 progress id is passed to the fragment unchanged.
        val screen = intent.getIntExtra(KEY_SCREEN, -1)
        val progressId = intent.getIntExtra(KEY_PROGRESS_ID, -1)
        val fragment =
                when (screen) {
                    Screen.PLAIN.type -> AddProgressFragment.newInstance(progressId)
                    Screen.WEB.type -> AddWebFragment.newInstance(progressId)
                    else -> throw IllegalArgumentException(
                            "There is no such screen for value $screen.\n" +
                                    " Try other screens: Screen.Plain = 0 or Screen.Web = 1."
                    )
                }
        openFragment(fragment)
    }

    private fun openFragment(fragment: Fragment) {
        // The cast throws if the fragment does not implement AddConnector; checkAndClose relies on
        // this lateinit field being set here first.
        connector = fragment as AddConnector
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.addFragmentRoot, fragment)
                .commit()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Reacting only to ACTION_UP closes once per gesture, and the event is still dispatched
        // normally afterwards.
        if (event.action == MotionEvent.ACTION_UP && outOfBounds(event)) checkAndClose()
        return super.dispatchTouchEvent(event)
    }

    private fun checkAndClose() {
        // An unedited form closes without asking; an edited one shows the confirmation dialog.
        if (!connector.isEdited()) finish()
        else confirmationDialog.show()
    }

    /**
     * Back never finishes directly, so edits are not lost without confirmation.
     */
    override fun onBackPressed() = checkAndClose()

    // Shows the activity as a dimmed sheet docked to the bottom of the screen.
    private fun setupParams() = with(window) {
        this.setDimAmount(0.5f)
        val params = attributes
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        attributes = params
    }

    /**
     * Compares the touch y with the root view's y, e.g. a root at y=800 and a touch at y=300 count
     * as outside.
     */
    private fun outOfBounds(event: MotionEvent): Boolean = event.y < addRoot.y

    companion object {
        /**
         * The -1 default matches the value setupFragment reads when the extra is absent.
         */
        fun Context.newAddIntent(screen: Screen, progressId: Int = -1): Intent =
                Intent(this, AddActivity::class.java).apply {
                    putExtra(KEY_SCREEN, screen.type)
                    putExtra(KEY_PROGRESS_ID, progressId)
                }

        fun Context.newAddProgressIntent(progressId: Int = -1): Intent = this.newAddIntent(Screen.PLAIN, progressId)

        fun Context.newAddWebProgressIntent(progressId: Int = -1): Intent = this.newAddIntent(Screen.WEB, progressId)
    }
}
