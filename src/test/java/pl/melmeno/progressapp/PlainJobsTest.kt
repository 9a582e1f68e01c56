package pl.melmeno.progressapp

import android.app.Activity
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import kotlinx.android.synthetic.main.activity_details.*
import kotlinx.android.synthetic.main.recycler_item_progress.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.melmeno.chartview.view.PeriodicChartView
import pl.melmeno.progressapp.data.model.db.Entry
import pl.melmeno.progressapp.data.model.db.Progress
import pl.melmeno.progressapp.data.model.db.WebEntity
import pl.melmeno.progressapp.data.model.db.WebProgress
import pl.melmeno.progressapp.details.DetailsActivity
import pl.melmeno.progressapp.view.PrettyProgressBar
import java.text.SimpleDateFormat
import java.util.Date

private const val DAY = 86_400_000L

@RunWith(RobolectricTestRunner::class)
class PlainJobsTest {

    @After
    fun tearDown() = stopKoin()

    private fun stored() = repository.getEntries(1).io().sumOf { it.count }

    private fun await(done: () -> Boolean) { settle(); repeat(25) { if (!done()) settle(200) } }
    private fun start() = launch().also { a -> await { rows(a).isNotEmpty() && count(a) == "6/10" } }

    private fun layout(a: Activity) = a.window.decorView.apply {
        val spec = { px: Int -> MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY) }
        measure(spec(1080), spec(1920))
        layout(0, 0, 1080, 1920)
    }

    private fun rows(a: Activity) = layout(a).findViewById<RecyclerView>(R.id.recyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun count(a: Activity) = rows(a)[0].countTextView.text.toString()

    private fun tap(a: Activity, id: Int, expect: String? = null) {
        rows(a)[0].findViewById<View>(id).performClick()
        await { expect == null || count(a) == expect }
        expect?.let { assertEquals(it, count(a)) }
    }

    private fun answer(a: Activity, button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(describe(dialog.window!!.decorView).contains(a.getString(R.string.confirm_deletion)))
        dialog.getButton(button).performClick()
        settle()
    }

    private fun PeriodicChartView.values() = chartPoints().map { it.value }
    private fun PeriodicChartView.color() =
        (PeriodicChartView::class.java.getDeclaredField("progressPaint").apply { isAccessible = true }.get(this) as Paint).color

    private fun day(t: Long) = SimpleDateFormat("dd.MM").format(Date(t))

    /** Every progress is listed with its name, count/max and a bar in its colours and style. */
    @Test
    fun progressListShowsEveryProgress() {
        start()
        val id = repository.insertProgress(Progress("Runs", 5, 0xFF00FF00.toInt(), 0xFF0000FF.toInt(), 3, 0)).io().toInt()
        repository.insertEntry(Entry(2, 0, id)).io()
        val rows = rows(start())
        assertEquals(listOf("Books read 6/10", "Runs 2/5"), rows.map { "${it.nameTextView.text} ${it.countTextView.text}" })
        with(rows[1].itemProgressBar) {
            assertEquals(listOf(0xFF00FF00.toInt(), 0xFF0000FF.toInt(), 3, 2, 5), listOf(color, progressBackgroundColor, style, progress, max))
        }
    }

    /** With side padding the bar fills the width between it: half of it at half, up to the right padding when full. */
    @Test
    fun barFillsThePaddedWidth() {
        val bar = PrettyProgressBar(RuntimeEnvironment.getApplication()).apply { setPadding(20, 0, 20, 0); max = 10; layout(0, 0, 200, 40) }
        val band = PrettyProgressBar::class.java.getDeclaredField("drawable").apply { isAccessible = true }
        assertEquals(listOf(100, 180), listOf(5, 10).map { bar.progress = it; (band.get(bar) as Drawable).bounds.right })
    }

    /** "+" stores an entry of 1 and the row shows the new count. */
    @Test
    fun plusAddsAnEntry() {
        val a = start()
        tap(a, R.id.addProgressButton, "7/10")
        assertEquals(7, stored())
    }

    /** "−" removes the newest entry added on this screen. */
    @Test
    fun minusUndoesTheNewestEntry() {
        val a = start()
        tap(a, R.id.addProgressButton, "7/10")
        tap(a, R.id.addProgressButton, "8/10")
        tap(a, R.id.minusProgressButton, "7/10")
        assertEquals(listOf(1, 2), repository.getEntries(1).io().map { it.id })
    }

    /** Delete asks first: no keeps the progress, yes removes it, its entries and web links. */
    @Test
    fun deleteAsksAndRemovesTheProgress() {
        val a = start()
        repository.insertWebEntities(listOf(WebEntity(1, repository.insertWebProgress(WebProgress("Web", 0)).io()))).io()
        tap(a, R.id.deleteButton)
        answer(a, AlertDialog.BUTTON_NEGATIVE)
        assertEquals("6/10", count(a))
        tap(a, R.id.deleteButton)
        answer(a, AlertDialog.BUTTON_POSITIVE)
        await { rows(a).isEmpty() }
        assertEquals(List(4) { 0 }, listOf(rows(a), repository.getProgressCounts().io(), repository.getEntries(1).io(), repository.getWebProgresses().io()).map { it.size })
    }

    /** A row tap or Details opens the charts; dragging the left pin narrows both and sets the labels. */
    @Test
    fun detailsShowChartsAndDateRange() {
        val a = start()
        val now = repository.getEntries(1).io().single().date
        repository.insertEntry(Entry(1, now - 2 * DAY, 1)).io()
        repository.insertEntry(Entry(2, now - DAY, 1)).io()
        tap(a, R.id.detailsButton)
        rows(a)[0].performClick()
        val intents = List(2) { shadowOf(a).nextStartedActivity }
        assertEquals(List(2) { "${DetailsActivity::class.java.name} 1" }, intents.map { "${it.component!!.className} ${it.getIntExtra("progress_id", -1)}" })

        val d = Robolectric.buildActivity(DetailsActivity::class.java, intents[1]).setup().get()
        await { d.periodicChartView.chartPoints().isNotEmpty() }
        layout(d)
        assertEquals(listOf(1, 2, 6), d.periodicChartView.values())
        assertEquals(listOf(1, 3, 9), d.secondPeriodicChartView.values())
        val color = rows(a)[0].itemProgressBar.color
        assertEquals(listOf(color, color), listOf(d.periodicChartView.color(), d.secondPeriodicChartView.color()))
        assertEquals("${day(now - 2 * DAY)} ${day(now)}", "${d.startRangeTextView.text} ${d.endRangeTextView.text}")

        val bar = d.dateRangeBar
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to bar.width / 2f, MotionEvent.ACTION_UP to bar.width / 2f)
            .forEach { (action, x) -> bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0)) }
        assertEquals(listOf(2, 6), d.periodicChartView.values())
        assertEquals(listOf(2, 8), d.secondPeriodicChartView.values())
        assertEquals(day(now - DAY), d.startRangeTextView.text.toString())
    }

    /** An entry is added up to the max and refused past it. */
    @Test
    fun entriesStopAtTheMax() {
        val a = start()
        (7..10).forEach { tap(a, R.id.addProgressButton, "$it/10") }
        tap(a, R.id.addProgressButton, "10/10")
        assertEquals(10, stored())
    }

    /** With nothing added on this screen "−" shows no_entries and leaves older entries alone. */
    @Test
    fun undoWithNothingToUndo() {
        start()
        val a = start()
        tap(a, R.id.minusProgressButton)
        assertEquals(a.getString(R.string.no_entries), snackbar(a.window.decorView))
        tap(a, R.id.addProgressButton, "7/10")
        tap(a, R.id.minusProgressButton, "6/10")
        tap(a, R.id.minusProgressButton, "6/10")
        assertEquals(6, stored())
    }
}
