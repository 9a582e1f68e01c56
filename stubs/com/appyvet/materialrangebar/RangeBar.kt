// Stand-in for the range bar library, which no registry here serves: a bar of ticks with two pins a person drags to pick a range.
package com.appyvet.materialrangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Ticks run from the tick start to the tick end in steps of 1, so ticks 1..5 give indices 0..4.
 * The left pin never passes the right one, though both may rest on the same tick. Setting the
 * tick start or end puts the pins back on the first and last tick without calling the listener;
 * only a person moving a pin to another tick calls it.
 */
class RangeBar : View {

    fun interface OnRangeBarChangeListener {
        fun onRangeChanged(
            rangeBar: RangeBar,
            leftPinIndex: Int,
            rightPinIndex: Int,
            leftPinValue: String,
            rightPinValue: String
        )
    }

    private var tickStart: Float = 0f
    private var tickEnd: Float = 5f
    private var leftIndex: Int = 0
    private var rightIndex: Int = tickCount() - 1
    private var draggedPin: Int = NO_PIN
    private var listener: OnRangeBarChangeListener? = null
    private var formatter: IRangeBarFormatter? = null

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = dp(BAR_WIDTH_DP)
    }
    private val connectingLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        strokeWidth = dp(CONNECTING_LINE_WIDTH_DP)
        strokeCap = Paint.Cap.ROUND
    }
    private val selectorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setTickStart(tickStart: Float) {
        this.tickStart = tickStart
        resetPins()
    }

    fun setTickEnd(tickEnd: Float) {
        this.tickEnd = tickEnd
        resetPins()
    }

    fun setOnRangeBarChangeListener(listener: OnRangeBarChangeListener) {
        this.listener = listener
    }

    fun setFormatter(formatter: IRangeBarFormatter) {
        this.formatter = formatter
    }

    fun setTickColor(color: Int) {
        tickPaint.color = color
        invalidate()
    }

    fun setConnectingLineColor(color: Int) {
        connectingLinePaint.color = color
        invalidate()
    }

    fun setSelectorColor(color: Int) {
        selectorPaint.color = color
        invalidate()
    }

    // An end below the start still leaves one tick.
    private fun tickCount(): Int = (tickEnd - tickStart).toInt().coerceAtLeast(0) + 1

    private fun resetPins() {
        leftIndex = 0
        rightIndex = tickCount() - 1
        draggedPin = NO_PIN
        invalidate()
    }

    private fun pinValue(index: Int): String {
        val tick = tickStart + index
        val text = if (tick % 1f == 0f) tick.toInt().toString() else tick.toString()
        return formatter?.format(text) ?: text
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wantedHeight = dp(HEIGHT_DP).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wantedHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = centerY()
        canvas.drawLine(barLeft(), y, barRight(), y, tickPaint)
        for (index in 0 until tickCount()) {
            canvas.drawCircle(tickX(index), y, dp(TICK_RADIUS_DP), tickPaint)
        }
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, connectingLinePaint)
        drawPin(canvas, leftIndex, LEFT_PIN)
        drawPin(canvas, rightIndex, RIGHT_PIN)
    }

    // The pin being dragged grows a little.
    private fun drawPin(canvas: Canvas, index: Int, pin: Int) {
        val radius = dp(if (pin == draggedPin) PRESSED_PIN_RADIUS_DP else PIN_RADIUS_DP)
        canvas.drawCircle(tickX(index), centerY(), radius, selectorPaint)
    }

    /**
     * A touch takes the nearer pin to the nearest tick at once, so a tap moves a pin as well as
     * a drag. When both pins share a tick, the one on the side the touch goes to moves.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                draggedPin = nearerPin(event.x)
                movePin(event.x)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> if (draggedPin != NO_PIN) movePin(event.x)
            MotionEvent.ACTION_UP -> {
                if (draggedPin != NO_PIN) movePin(event.x)
                endDrag()
                performClick()
            }
            MotionEvent.ACTION_CANCEL -> endDrag()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun endDrag() {
        draggedPin = NO_PIN
        parent?.requestDisallowInterceptTouchEvent(false)
        invalidate()
    }

    private fun nearerPin(x: Float): Int {
        val toLeft = Math.abs(x - tickX(leftIndex))
        val toRight = Math.abs(x - tickX(rightIndex))
        return when {
            toLeft < toRight -> LEFT_PIN
            toRight < toLeft -> RIGHT_PIN
            x <= tickX(leftIndex) -> LEFT_PIN
            else -> RIGHT_PIN
        }
    }

    private fun movePin(x: Float) {
        val tick = nearestTick(x)
        // Pins on one tick part in whichever way the drag goes.
        if (leftIndex == rightIndex) {
            if (tick > rightIndex) draggedPin = RIGHT_PIN
            if (tick < leftIndex) draggedPin = LEFT_PIN
        }
        val newLeft = if (draggedPin == LEFT_PIN) Math.min(tick, rightIndex) else leftIndex
        val newRight = if (draggedPin == RIGHT_PIN) Math.max(tick, leftIndex) else rightIndex
        if (newLeft == leftIndex && newRight == rightIndex) return
        leftIndex = newLeft
        rightIndex = newRight
        invalidate()
        listener?.onRangeChanged(this, leftIndex, rightIndex, pinValue(leftIndex), pinValue(rightIndex))
    }

    private fun nearestTick(x: Float): Int {
        val last = tickCount() - 1
        if (last == 0) return 0
        val fraction = (x - barLeft()) / (barRight() - barLeft())
        return Math.round(fraction * last).coerceIn(0, last)
    }

    // A single tick sits at the left end.
    private fun tickX(index: Int): Float {
        val last = tickCount() - 1
        return if (last == 0) barLeft() else barLeft() + (barRight() - barLeft()) * index / last
    }

    // The bar is inset by a pressed pin's radius so pins at either end are not clipped.
    private fun barLeft(): Float = paddingLeft + dp(PRESSED_PIN_RADIUS_DP)

    private fun barRight(): Float = width - paddingRight - dp(PRESSED_PIN_RADIUS_DP)

    private fun centerY(): Float = paddingTop + (height - paddingTop - paddingBottom) / 2f

    private fun dp(value: Float): Float = value * resources.displayMetrics.density

    private companion object {
        const val NO_PIN = 0
        const val LEFT_PIN = 1
        const val RIGHT_PIN = 2
        const val HEIGHT_DP = 48f
        const val BAR_WIDTH_DP = 2f
        const val CONNECTING_LINE_WIDTH_DP = 4f
        const val TICK_RADIUS_DP = 3f
        const val PIN_RADIUS_DP = 8f
        const val PRESSED_PIN_RADIUS_DP = 11f
    }
}
