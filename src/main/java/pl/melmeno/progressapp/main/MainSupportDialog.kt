/*
 * Full-screen support dialog whose about and don't-show buttons call back into the owner through
 * replaceable lambdas. Cancel, a tap on the outer layout and the donate image are handled inside
 * the dialog. The lambdas default to doing nothing, so they must be set before a click for those
 * two buttons to act.
 */
package pl.melmeno.progressapp.main

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.ViewGroup
import kotlinx.android.synthetic.main.dialog_main_support.*
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.common.openUrlIntent

class MainSupportDialog(context: Context) : AlertDialog(context) {

    /**
     * Both handlers receive the dialog itself and the dialog does not dismiss on these clicks,
     * leaving that to the caller.
     */
    var onAboutClick: (DialogInterface) -> Unit = { }
    var onDontShowClick: (DialogInterface) -> Unit = { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window size and the removed background are set before the content view so the custom
        // layout fills the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(null)
        setContentView(R.layout.dialog_main_support)
        setCancelable(true)
        setupDialog()
    }

    private fun setupDialog() {
        aboutButton.setOnClickListener { onAboutClick(this) }
        cancelButton.setOnClickListener { dismiss() }
        dontShowButton.setOnClickListener { onDontShowClick(this) }
        twitterDonateImageView.setOnClickListener {
            // openUrlIntent returns false when the link cannot be opened, and a snackbar then
            // reports it.
            if (!context.openUrlIntent(context.getString(R.string.twitter_url)))
                showSnackBar(context.getString(R.string.no_activity_intent))
        }

        // A tap on the outer layout closes the dialog, as cancel does.
        coordinatorLayout.setOnClickListener { dismiss() }
    }

    private fun showSnackBar(text: String) {
        Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG).show()
    }
}
