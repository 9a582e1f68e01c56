/*
 * Shows a full-screen support dialog with donation options. Two images open web links, a third
 * copies fixed text to the clipboard, and each outcome is reported as a snackbar inside the
 * dialog's coordinator layout. Tapping the chip or the coordinator layout closes the dialog, and
 * repeated taps on the inner view open a self-closing second dialog.
 */
package pl.melmeno.progressapp.support

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.design.chip.Chip
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.common.dismissAfter
import pl.melmeno.progressapp.common.openUrlIntent
import pl.melmeno.progressapp.common.setOnMultipleClickListener

class SupportDialog(context: Context) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stretches the window to fill the screen and removes its default background, so only the
        // layout's own drawing shows.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(null)
        setContentView(R.layout.dialog_support)
        setCancelable(true)
        setupDialog()
    }

    private fun setupDialog() {
        findViewById<Chip>(R.id.aboutButton).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.twitterDonateImageView).setOnClickListener {
            // When openUrlIntent returns false, a snackbar shows the no-activity message.
            if (!context.openUrlIntent(context.getString(R.string.twitter_url))) {
                showSnackBar(context.getString(R.string.no_activity_intent))
            }
        }
        findViewById<ImageView>(R.id.payPalDonateImageView).setOnClickListener {
            if (!context.openUrlIntent(context.getString(R.string.paypal_url))) {
                showSnackBar(context.getString(R.string.no_activity_intent))
            }
        }
        findViewById<ImageView>(R.id.moneroDonateImageView).setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip is labelled "MoneroAddress" and holds the fixed string below, and the
            // snackbar then confirms the copy.
            val clip = ClipData.newPlainText(
                "MoneroAddress",
                "MONERO_ADDRESS_PLACEHOLDER"
            )
            clipboard.primaryClip = clip
            showSnackBar(context.getString(R.string.monero_copied))
        }
        findViewById<CoordinatorLayout>(R.id.coordinatorLayout).setOnClickListener { dismiss() }
        // Tapping the dialog view four times briefly shows the launch dialog
        findViewById<LinearLayout>(R.id.dialogView).setOnMultipleClickListener(4) {
            // The launch dialog cannot be cancelled by the user, so dismissAfter with 1000 is what
            // closes it.
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(R.layout.dialog_launch)
                .create()
                .dismissAfter(1000)
                .show()
        }
    }

    private fun showSnackBar(text: String) {
        // Anchored to the coordinator layout, so the snackbar appears inside this dialog rather
        // than in the activity underneath.
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), text, Snackbar.LENGTH_LONG).show()
    }
}
