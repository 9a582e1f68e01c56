package pl.melmeno.chartview.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import pl.melmeno.progressapp.common.toDateString

const val NO_LIMITS = -1L

private const val LINES_COUNT = 6
private const val POINTS_COUNT = 8
private const val MARGIN_HEIGHT_DIVIDER = 8
private const val TEXT_MARGIN = 10
private const val FRAME_STROKE_WIDTH = 3F
private const val PROGRESS_STROKE_WIDTH = 8F
private const val PERIOD_MODE_DATE = 1
private const val PERIOD_MODE_HOUR = 2
/**
 * Grouping spans in milliseconds; week is 7 × GROUP_BY_DAY and month a fixed 30 days
 * (2,592,000,000).
 */
private const val GROUP_BY_SECOND = 1_000L
private const val GROUP_BY_HOUR = 3_600_000L
private const val GROUP_BY_DAY = 86_400_000L
private const val GROUP_BY_WEEK = 604_800_000L
private const val GROUP_BY_MONTH = 2_592_000_000L

/**
 * The spans a chart groups its entries by, from the shortest to the longest.
 */
private val GROUP_SPANS = listOf(
    GROUP_BY_SECOND,
    GROUP_BY_HOUR,
    GROUP_BY_DAY,
    GROUP_BY_WEEK,
    GROUP_BY_MONTH
)

/**
 * Labels of spans shorter than a day; longer spans show dates as common/DateUtils formats them.
 */
@SuppressLint("SimpleDateFormat")
private val hourFormat = SimpleDateFormat("HH:mm")

/**
 * One plotted point: the start of its period, the value drawn (the period's sum, or the running
 * total on a tendentious chart) and the label shown under it.
 */
internal data class ChartPoint(val date: Long, val value: Int, val label: String)

/**
 * Line chart of entries summed per period between optional from and to dates.
 */
class PeriodicChartView : View {

    private var allEntries: List<Entry> = emptyList()
    private var from: Long = NO_LIMITS
    private var to: Long = NO_LIMITS

    /**
     * A tendentious chart plots the running total of the periods instead of each period's sum.
     */
    var isTendentious: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    private val textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics
    )
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = FRAME_STROKE_WIDTH
        color = Color.GRAY
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f
        color = Color.LTGRAY
    }
    private val valueTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = this@PeriodicChartView.textSize
        textAlign = Paint.Align.RIGHT
    }
    private val labelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = this@PeriodicChartView.textSize
        textAlign = Paint.Align.CENTER
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = PROGRESS_STROKE_WIDTH
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.BLACK
    }
    private val frame = RectF()
    private val progressPath = Path()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    fun setEntries(entries: List<Entry>) {
        allEntries = entries.toList()
        invalidate()
    }

    /**
     * Entries before this date are left out; NO_LIMITS leaves the start open.
     */
    fun setFromDate(date: Long) {
        from = date
        invalidate()
    }

    /**
     * Entries after this date are left out; NO_LIMITS leaves the end open.
     */
    fun setToDate(date: Long) {
        to = date
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    /**
     * The points onDraw plots, from the current entries, date limits and tendentious flag.
     */
    internal fun chartPoints(): List<ChartPoint> =
        computePoints(allEntries, from, to, isTendentious)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val points = chartPoints()

        // The value lines run from min(0, lowest) in whole steps, so their labels are integers.
        val minValue = minOf(0, points.minOfOrNull { it.value } ?: 0)
        val maxValue = maxOf(minValue, points.maxOfOrNull { it.value } ?: 0)
        val intervals = LINES_COUNT - 1
        val step = maxOf(1, (maxValue - minValue + intervals - 1) / intervals)
        val lineValues = (0 until LINES_COUNT).map { minValue + it * step }
        val valueTextWidth = lineValues.maxOf { valueTextPaint.measureText(it.toString()) }

        val margin = height / MARGIN_HEIGHT_DIVIDER.toFloat()
        frame.set(
            paddingLeft + margin + valueTextWidth + TEXT_MARGIN,
            paddingTop + margin,
            width - paddingRight - margin,
            height - paddingBottom - margin
        )
        if (frame.width() <= 0f || frame.height() <= 0f) return

        drawValueLines(canvas, lineValues)
        canvas.drawRect(frame, framePaint)
        drawProgress(canvas, points, minValue, step * intervals)
    }

    private fun drawValueLines(canvas: Canvas, lineValues: List<Int>) {
        val gap = frame.height() / (LINES_COUNT - 1)
        // Moves the text's baseline down so the text is centred on its line.
        val textShift = (valueTextPaint.descent() - valueTextPaint.ascent()) / 2 -
            valueTextPaint.descent()
        lineValues.forEachIndexed { index, value ->
            val y = frame.bottom - index * gap
            canvas.drawLine(frame.left, y, frame.right, y, linePaint)
            canvas.drawText(value.toString(), frame.left - TEXT_MARGIN, y + textShift, valueTextPaint)
        }
    }

    private fun drawProgress(canvas: Canvas, points: List<ChartPoint>, minValue: Int, valueRange: Int) {
        if (points.isEmpty()) return
        val labelY = frame.bottom + TEXT_MARGIN - labelTextPaint.ascent()
        progressPath.reset()
        points.forEachIndexed { index, point ->
            val x = pointX(index, points.size)
            val y = frame.bottom - (point.value - minValue) * frame.height() / valueRange
            if (index == 0) progressPath.moveTo(x, y) else progressPath.lineTo(x, y)
            // A path of one point draws nothing, so a single point is drawn as a dot.
            if (points.size == 1) canvas.drawPoint(x, y, progressPaint)
            canvas.drawText(point.label, x, labelY, labelTextPaint)
        }
        if (points.size > 1) canvas.drawPath(progressPath, progressPaint)
    }

    /**
     * Points spread evenly from the frame's left edge to its right; a single point is centred.
     */
    private fun pointX(index: Int, count: Int): Float =
        if (count == 1) frame.centerX()
        else frame.left + index * frame.width() / (count - 1)
}

/**
 * Keeps the entries between the limits, both inclusive; a NO_LIMITS side is open.
 */
private fun entriesInRange(entries: List<Entry>, fromDate: Long, toDate: Long): List<Entry> =
    entries.filter {
        (fromDate == NO_LIMITS || it.date >= fromDate) && (toDate == NO_LIMITS || it.date <= toDate)
    }

/**
 * The span that splits start..end (inclusive) into the number of periods nearest POINTS_COUNT; on a
 * tie the longer span wins. For example 12 hours give 13 hourly periods (not 1 daily one), 3 days
 * give 4 daily periods and 20 days 3 weekly ones.
 */
private fun groupSpan(start: Long, end: Long): Long =
    GROUP_SPANS.asReversed().minByOrNull { abs((end - start) / it + 1 - POINTS_COUNT) }
        ?: GROUP_BY_MONTH

private fun periodMode(span: Long): Int =
    if (span < GROUP_BY_DAY) PERIOD_MODE_HOUR else PERIOD_MODE_DATE

private fun periodLabel(date: Long, mode: Int): String =
    if (mode == PERIOD_MODE_HOUR) hourFormat.format(Date(date)) else date.toDateString()

/**
 * Sums the entries in range per period. The shown range runs from the from date (or the earliest
 * entry in range) to the to date (or the latest), and periods of the chosen span start at its
 * start, so empty periods inside the range are plotted as 0. With [tendentious] each point holds
 * the running total up to and including its period.
 */
private fun computePoints(
    entries: List<Entry>,
    fromDate: Long,
    toDate: Long,
    tendentious: Boolean
): List<ChartPoint> {
    val shown = entriesInRange(entries, fromDate, toDate)
    if (shown.isEmpty()) return emptyList()
    val start = if (fromDate == NO_LIMITS) shown.minOf { it.date } else fromDate
    val end = if (toDate == NO_LIMITS) shown.maxOf { it.date } else toDate
    val span = groupSpan(start, end)
    val sums = IntArray(((end - start) / span + 1).toInt())
    shown.forEach { sums[((it.date - start) / span).toInt()] += it.count }
    if (tendentious) {
        for (index in 1 until sums.size) sums[index] += sums[index - 1]
    }
    val mode = periodMode(span)
    return sums.mapIndexed { index, value ->
        val date = start + index * span
        ChartPoint(date, value, periodLabel(date, mode))
    }
}
