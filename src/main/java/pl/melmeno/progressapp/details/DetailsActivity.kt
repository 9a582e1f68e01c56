/*
 * Shows one progress item's entries in two charts and lets the user narrow both charts to a date
 * span with a range bar. The view model is asked for data by id. Its progress result supplies the
 * colors. Its entries then feed the charts and build the list of distinct dates that the range
 * bar's ticks index into.
 */
package pl.melmeno.progressapp.details

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v4.graphics.ColorUtils
import com.appyvet.materialrangebar.IRangeBarFormatter
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.activity_details.*
import org.koin.android.viewmodel.ext.android.viewModel
import pl.melmeno.chartview.view.Entry
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseActivity
import pl.melmeno.progressapp.common.isVisible
import pl.melmeno.progressapp.common.toDateString

/**
 * Intent extra that names the progress to show; when it is absent, -1 is passed to the view model.
 */
const val KEY_PROGRESS_ID = "progress_id"

class DetailsActivity : BaseActivity<DetailsViewModel>() {
    override val viewModel: DetailsViewModel by viewModel()

    /**
     * Both colors are taken from the observed progress: the primary paints the charts, the
     * connecting line and the darkened selectors, and the secondary paints the ticks.
     */
    private var primaryColor: Int = 0
    private var secondaryColor: Int = 0

    /**
     * Distinct entry dates in ascending order; pin index i maps to sortedDates[i], and tick value
     * n maps to sortedDates[n - 1].
     */
    private var sortedDates: List<Long> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        setup()
    }

    private fun setup() {
        subscribeToProgress()
        subscribeToEntriesChange()
        setupListeners()
        viewModel.loadData(intent.getIntExtra(KEY_PROGRESS_ID, -1))
    }

    private fun setupListeners() {
        bottomBar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun subscribeToEntriesChange() {
        viewModel.entries.observe(this, Observer {
            // A null or empty list leaves the charts and the range bar untouched.
            if (!it.isNullOrEmpty()) {
                val entries = it.map { Entry(it.count, it.date) }
                periodicChartView.setEntries(entries)
                secondPeriodicChartView.isTendentious = true
                // The second chart gets its own copy, sorted by date and drawn as a trend; the
                // first chart keeps the order the view model delivered.
                secondPeriodicChartView.setEntries(it.map { Entry(it.count, it.date) }.sortedBy { it.date })
                // Example: dates [5, 3, 5, 9] become [3, 5, 9], which gives three ticks.
                sortedDates = entries.asSequence().map { it.date }.distinct().sorted().toList()
                setupDateRangePicker()
            }
        })
    }

    private fun subscribeToProgress() {
        viewModel.progress.observe(this, Observer {
            primaryColor = it!!.color
            secondaryColor = it.backgroundColor
            setupRangeColors()
        })
    }

    private fun setupDateRangePicker() {
        // With fewer than two distinct dates there is no span to pick, so the bar is hidden.
        if (sortedDates.size > 1) {
            dateRangeBar.isVisible = true
            dateRangeBar.setTickStart(1f)
            dateRangeBar.setTickEnd(sortedDates.size.toFloat())
            // Both pin indices are zero-based positions in sortedDates; both charts get the same
            // bounds, and the labels follow them.
            dateRangeBar.setOnRangeBarChangeListener { _, leftPinIndex, rightPinIndex, _, _ ->
                val start = sortedDates[leftPinIndex]
                val end = sortedDates[rightPinIndex]
                periodicChartView.setFromDate(start)
                periodicChartView.setToDate(end)
                secondPeriodicChartView.setFromDate(start)
                secondPeriodicChartView.setToDate(end)
                updateRangeValues(sortedDates, leftPinIndex, rightPinIndex)
            }
            // The initial labels show the first and last dates, which match the full default
            // range.
            updateRangeValues(sortedDates)
            // Recolors the bar and reinstalls the formatter so that tick labels read from the new
            // sortedDates.
            setupRangeColors()
        } else {
            dateRangeBar.isVisible = false
        }
    }

    private fun updateFormatter() {
        // tick values start at 1, so shift them to date indices
        dateRangeBar.setFormatter(object : IRangeBarFormatter {
            override fun format(value: String): String {
                // Example: the tick label "3" becomes index 2, the third date; labels past the end
                // of the list are shown as given.
                val index = value.toInt() - 1
                return if (index < sortedDates.size)
                    sortedDates[index].toDateString()
                else value
            }
        })
    }

    private fun setupRangeColors() {
        periodicChartView.setProgressColor(primaryColor)
        secondPeriodicChartView.setProgressColor(primaryColor)
        dateRangeBar.setTickColor(secondaryColor)
        dateRangeBar.setConnectingLineColor(primaryColor)
        // The selector color is the primary color blended 20% toward black.
        dateRangeBar.setSelectorColor(primaryColor.darkerColor())
        updateFormatter()
    }

    private fun updateRangeValues(
        values: List<Long>,
        leftPinIndex: Int = 0,
        rightPinIndex: Int = values.size - 1
    ) {
        startRangeTextView.text = values[leftPinIndex].toDateString()
        endRangeTextView.text = values[rightPinIndex].toDateString()
    }

    private fun getHour(time: Long): Int {
        val calendar = GregorianCalendar.getInstance()
        calendar.timeInMillis = time
        return calendar[Calendar.HOUR_OF_DAY]
    }

    private fun Int.darkerColor(ratio: Float = 0.2f) =
        ColorUtils.blendARGB(this, Color.BLACK, ratio)
}
