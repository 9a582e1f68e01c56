package pl.melmeno.progressapp

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.design.widget.NavigationView
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ViewFlipper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import pl.jakubneukirch.webchart.WebChartView
import pl.melmeno.progressapp.data.model.db.Entry
import pl.melmeno.progressapp.data.model.db.Progress
import pl.melmeno.progressapp.data.model.db.WebEntity
import pl.melmeno.progressapp.data.model.db.WebProgress

@RunWith(RobolectricTestRunner::class)
class WebJobsTest {

    @After
    fun tearDown() = stopKoin()

    private val launched = launcher()
    private val main = launched.get()

    /** Job 13: a page per web progress, the title follows the page, the chart is drawn in its colour. */
    @Test
    fun webScreenShowsAChartPagePerWebProgress() {
        web("Body", Color.RED, progress("Run", 4, 1), progress("Read", 4, 3), progress("Swim", 2, 2))
        web("Mind", Color.BLUE, progress("Chess", 5, 0), progress("Piano", 5, 5), progress("Poems", 5, 1))
        openWebScreen()
        assertEquals(listOf("Body", "Mind"), titles())
        val chart = Chart().also { pager().getChildAt(0).findViewById<WebChartView>(R.id.webChart).draw(it) }
        assertEquals(listOf("Run", "Read", "Swim"), chart.names)
        assertEquals(listOf(0.25f, 0.75f, 1f), chart.shares())
        assertEquals(setOf(Color.RED), chart.colours)
    }

    /** Job 15: Delete asks, OK removes the web progress, tells so and the pages reload (none left). */
    @Test
    fun deleteOnAPageRemovesTheWebProgress() {
        web("Body", Color.RED, progress("Run", 4, 1), progress("Read", 4, 3), progress("Swim", 2, 2))
        openWebScreen()
        pager().getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf(text(R.string.confirm_remove_web_progress)), describe(dialog.window!!.decorView).take(1))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(text(R.string.web_progress_removed),
            snackbar(main.window.decorView))
        assertEquals(emptyList<Any>(), repository.getWebProgresses().io())
        assertEquals(1, main.findViewById<ViewFlipper>(R.id.webFlipper).displayedChild)
        assertEquals(View.GONE, main.findViewById<Toolbar>(R.id.webProgressToolbar).visibility)
    }

    /** A resume reloads the pages; the title still names the page shown. */
    @Test
    fun titleStaysWithTheShownPageOnResume() {
        web("Body", Color.RED, progress("Run", 4, 1), progress("Read", 4, 3), progress("Swim", 2, 2))
        web("Mind", Color.BLUE, progress("Chess", 5, 0), progress("Piano", 5, 5), progress("Poems", 5, 1))
        openWebScreen()
        pager().currentItem = 1
        launched.pause().resume()
        settle()
        assertEquals("Mind", main.findViewById<Toolbar>(R.id.webProgressToolbar).title)
    }

    /** Only web progresses linking more than two progresses get a page. */
    @Test
    fun onlyWebProgressesOfMoreThanTwoProgressesArePaged() {
        val (a, b, c) = listOf(progress("A", 1, 0), progress("B", 1, 0), progress("C", 1, 0))
        web("Pair", Color.RED, a, b)
        web("Trio", Color.RED, a, b, c)
        openWebScreen()
        assertEquals(listOf("Trio"), titles())
    }


    private fun text(id: Int) = main.getString(id)

    private fun progress(name: String, max: Int, count: Int): Long {
        val id = repository.insertProgress(Progress(name, max, Color.GRAY, Color.WHITE, 0, 0)).io()
        if (count > 0) repository.insertEntry(Entry(count, 0, id.toInt())).io()
        return id
    }

    private fun web(name: String, colour: Int, vararg progresses: Long) {
        val id = repository.insertWebProgress(WebProgress(name, colour)).io()
        repository.insertWebEntities(progresses.map { WebEntity(it, id) }).io()
    }

    private fun openWebScreen() {
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.webChartScreenItem, 0)
        settle(1000)
    }

    private fun pager() = main.findViewById<ViewPager>(R.id.webViewPager)

    private fun titles(): List<String?> {
        val toolbar = main.findViewById<Toolbar>(R.id.webProgressToolbar)
        return (0 until pager().adapter!!.count).map {
            pager().currentItem = it
            settle(50)
            toolbar.title.toString().takeIf { toolbar.isShown }
        }
    }

    /** Records what the chart draws: the names, the axes' reach, the dots' reach and colour. */
    private class Chart : Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
        val names = mutableListOf<String>()
        val colours = mutableSetOf<Int>()
        private val rims = mutableListOf<Float>()
        private val dots = mutableListOf<Float>()
        private var centre = Pair(0f, 0f)

        private fun reach(x: Float, y: Float) = Math.hypot((x - centre.first).toDouble(), (y - centre.second).toDouble()).toFloat()
        fun shares() = dots.indices.map { Math.round(dots[it] / rims[it] * 100) / 100f }

        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { names += text }
        override fun drawLine(x0: Float, y0: Float, x1: Float, y1: Float, paint: Paint) {
            centre = Pair(x0, y0); rims += reach(x1, y1)
        }
        override fun drawCircle(x: Float, y: Float, radius: Float, paint: Paint) {
            dots += reach(x, y); colours += paint.color
        }
    }
}
