/*
 * Robolectric tests that drive the about screen and its support dialog through clicks and touch
 * events. They check which intents are started, what snackbars appear, what lands on the
 * clipboard, and whether dialogs are showing. The about activity is opened in a property
 * initializer from the intent the main screen starts, so each test begins on a new one. socialApp
 * registers a handler for one link host, so some link clicks resolve to an intent and others end
 * in the no_activity_intent snackbar.
 */
package pl.melmeno.progressapp

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.melmeno.progressapp.about.AboutActivity
import pl.melmeno.progressapp.support.SupportDialog

@RunWith(RobolectricTestRunner::class)
class AboutJobsTest {

    /**
     * Stops Koin after every test so no Koin context carries over into the next test.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * JUnit makes a new instance for each test method, so this runs once per test.
     */
    private val about = openAbout()

    /** Job 16: contributors with greyed missing links, links opened or refused, donate, back. */
    @Test
    fun aboutListsContributorsAndOpensTheirLinks() {
        // The handler must be registered before any link click, otherwise no link resolves.
        socialApp()
        val row = about.findViewById<RecyclerView>(R.id.aboutRecyclerView).getChildAt(0)
        assertEquals(listOf("AppAuthor", about.getString(R.string.contributor_me)), describe(row))
        assertEquals(listOf(true, false, false),
            listOf(R.id.webImageButton, R.id.twitterImageButton, R.id.githubImageButton)
                .map { row.findViewById<ImageView>(it).colorFilter != null })
        // The web button is the greyed one, so its click starts nothing. Only the twitter click
        // produces an intent, and assertLinkOpened checks that it is the single one started.
        row.findViewById<View>(R.id.webImageButton).performClick()
        row.findViewById<View>(R.id.twitterImageButton).performClick()
        assertLinkOpened("https://social.example/app_author")
        // No registered handler accepts the github link, so instead of an intent the
        // no_activity_intent snackbar appears in the activity window.
        row.findViewById<View>(R.id.githubImageButton).performClick()
        assertEquals(about.getString(R.string.no_activity_intent), snack(about.window.decorView))
        donate()
        val bar = about.findViewById<Toolbar>(R.id.aboutAppBar)
        (0 until bar.childCount).map(bar::getChildAt).first { it.contentDescription == about.getString(R.string.back) }.performClick()
        assertTrue(about.isFinishing)
    }

    /** Job 17: links, Monero copy, the closing taps and the self-closing launch dialog. */
    @Test
    fun supportDialogOpensLinksCopiesMoneroAndCloses() {
        socialApp()
        val dialog = donate()
        dialog.findViewById<View>(R.id.twitterDonateImageView).performClick()
        assertLinkOpened(about.getString(R.string.twitter_url))
        // PayPal's link is not accepted by the handler from socialApp, so its snackbar appears
        // inside the dialog's own window.
        dialog.findViewById<View>(R.id.payPalDonateImageView).performClick()
        assertEquals(about.getString(R.string.no_activity_intent), snack(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.moneroDonateImageView).performClick()
        assertEquals(about.getString(R.string.monero_copied), snack(dialog.window!!.decorView))
        val clipboard = about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("MONERO_ADDRESS_PLACEHOLDER", clipboard.primaryClip!!.getItemAt(0).text)

        val card = dialog.findViewById<View>(R.id.dialogView)
        // Three taps on the card leave the support dialog as the latest. The fourth opens the
        // launch dialog, which has closed by itself after 1300 ms of settling.
        repeat(3) { tap(card) }
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        tap(card)
        val launch = ShadowDialog.getLatestDialog()
        assertEquals(listOf(about.getString(R.string.launch)), describe(launch.window!!.decorView))
        settle(1300)
        assertFalse(launch.isShowing)

        // The about button dismisses the support dialog. A second dialog is then opened and its
        // coordinator layout clicked.
        dialog.findViewById<View>(R.id.aboutButton).performClick()
        assertFalse(dialog.isShowing)
        donate().findViewById<View>(R.id.coordinatorLayout).performClick()
        assertFalse(dialog.isShowing)
    }

    private fun openAbout(): Activity {
        val main = launch()
        main.findViewById<View>(R.id.aboutTextView).performClick()
        // Drains every activity the main screen started and keeps the AboutActivity intent. first
        // throws if none was started.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.toList()
            .first { it.component?.className == AboutActivity::class.java.name }
        // Builds AboutActivity from that intent, since under Robolectric a started activity is
        // only recorded, not created.
        return Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get().also { settle() }
    }

    /** An installed app that opens the social.example links, as a device would have. */
    private fun socialApp() {
        // A fake activity whose filter accepts ACTION_VIEW https links with the given authority,
        // so the package manager resolves those links to it.
        val app = ComponentName("example.social", "example.social.Open")
        shadowOf(about.packageManager).apply {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("https")
                addDataAuthority("social.example", null)
            })
        }
    }

    private fun assertLinkOpened(url: String) {
        // nextStartedActivity takes one intent off the queue, so the null check that follows
        // proves exactly one was started.
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to url, intent.action to intent.dataString)
        assertNull(shadowOf(about).nextStartedActivity)
    }

    private fun donate(): Dialog {
        shadowOf(about).clickMenuItem(R.id.donateItem)
        settle()
        // Fails unless the newest dialog is a SupportDialog and is showing.
        return ShadowDialog.getLatestDialog().also { assertTrue(it is SupportDialog && it.isShowing) }
    }

    private fun snack(root: View): String? {
        settle()
        return snackbar(root)
    }

    /**
     * Sends a down event and then an up event at (1, 1) through dispatchTouchEvent, so the view's
     * touch handling sees both, unlike performClick.
     */
    private fun tap(view: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        .forEach { view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
}
