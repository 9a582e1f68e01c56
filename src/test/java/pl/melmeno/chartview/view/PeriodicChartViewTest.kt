package pl.melmeno.chartview.view

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

private const val HOUR = 3_600_000L
private const val DAY = 86_400_000L
private const val T0 = 1_600_084_800_000L // 14.09.2020 12:00 UTC, the same date from UTC-11 to UTC+11

@RunWith(RobolectricTestRunner::class)
class PeriodicChartViewTest {

    @After
    fun tearDown() = stopKoin()

    private fun chart(vararg entries: Pair<Long, Int>) = PeriodicChartView(RuntimeEnvironment.getApplication())
        .apply { setEntries(entries.map { Entry(it.second, it.first) }) }

    private fun PeriodicChartView.values() = chartPoints().map { it.value }

    /** Entries are summed per period of the span nearest eight points (a tie takes the longer); empty periods read 0. */
    @Test
    fun groupsIntoPeriods() {
        val days = chart(T0 to 2, T0 + HOUR to 1, T0 + 3 * DAY to 4).chartPoints()
        assertEquals(listOf(3, 0, 0, 4), days.map { it.value })
        assertEquals(listOf("14.09", "15.09", "16.09", "17.09"), days.map { it.label })
        val hours = chart(T0 to 1, T0 + 12 * HOUR to 2).chartPoints()
        assertEquals(listOf(1) + List(11) { 0 } + 2, hours.map { it.value })
        assertEquals(List(13) { SimpleDateFormat("HH:mm").format(Date(T0 + it * HOUR)) }, hours.map { it.label })
        assertEquals(listOf(2), chart(T0 to 1, T0 + 14 * HOUR to 1).values())
        assertEquals(emptyList<Int>(), chart().values())
    }

    /** Only entries within the inclusive from/to dates count, and the periods run from the from date to the to date. */
    @Test
    fun dateLimits() {
        val view = chart(T0 to 1, T0 + DAY to 2, T0 + 2 * DAY to 4, T0 + 5 * DAY to 8, T0 + 6 * DAY to 16)
        view.setFromDate(T0 + DAY)
        view.setToDate(T0 + 5 * DAY)
        assertEquals(listOf(2, 4, 0, 0, 8), view.values())
        assertEquals(T0 + DAY, view.chartPoints().first().date)
        view.setFromDate(NO_LIMITS)
        view.setToDate(T0 + 3 * DAY)
        assertEquals(listOf(1, 2, 4, 0), view.values())
        view.setFromDate(T0 + 7 * DAY)
        view.setToDate(NO_LIMITS)
        assertEquals(emptyList<Int>(), view.values())
    }

    /** A tendentious chart plots the running total up to each period. */
    @Test
    fun runningTotal() {
        val view = chart(T0 to 2, T0 + HOUR to 1, T0 + 3 * DAY to 4)
        view.isTendentious = true
        assertEquals(listOf(3, 3, 3, 7), view.values())
    }
}
