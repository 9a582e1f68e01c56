/*
 * A custom View that draws a horizontal progress band clipped to a capsule shape. Setting
 * progress, max, style or color calls redraw, which rebuilds the style's drawable, sizes its
 * bounds from progress/max and recomputes the capsule path. It then paints the drawable into an
 * offscreen bitmap and invalidates the view. The bitmap and its canvas exist only after
 * onSizeChanged, so earlier redraws update state without painting. onDraw then clips to the
 * capsule path and copies that bitmap to the screen.
 */
package pl.melmeno.progressapp.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.View
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.drawables.BaseDrawable
import pl.melmeno.progressapp.drawables.ColorfulDrawable
import pl.melmeno.progressapp.drawables.GraphicDrawable
import pl.melmeno.progressapp.drawables.ImageDrawable

const val STYLE_WAVE = 0
const val STYLE_PAINT = 1
const val STYLE_ZIGZAG = 2
const val STYLE_HIVE = 3
const val STYLE_BUBBLES = 4
const val STYLE_RETRO = 5
const val STYLE_WOOD = 6
const val STYLE_GRADIENT = 7

class PrettyProgressBar : View {

    /**
     * Wraps canvasBitmap; both are replaced together on every size change and stay null until the
     * first layout.
     */
    private var canvas: Canvas? = null
    private var canvasBitmap: Bitmap? = null

    var progress: Int = 0
        set(value) {
            field = value
            invalidateRect()
            redraw()
        }
    var style: Int = STYLE_WAVE
        set(value) {
            field = value
            redraw()
        }
    /**
     * Width and height are still 0 while fields initialize, so both rects start empty until
     * invalidateRect runs with real sizes.
     */
    private var fullRect: Rect = Rect(0, 0, width, height)
    private var rect: Rect = Rect(0, 0, width, height)
    private var bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val blackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
    }
    private var capsulePath: Path = Path()

    var max: Int = 1
        set(value) {
            field = value
            invalidateRect()
            redraw()
        }

    var color: Int = Color.RED
        set(value) {
            field = value
            drawable.colorFilter = PorterDuffColorFilter(field, PorterDuff.Mode.SRC_IN)
            redraw()
        }

    var progressBackgroundColor: Int = Color.WHITE
        set(value) {
            field = value
            drawable.progressBackgroundColor = value
            setBackgroundColor(Color.TRANSPARENT)
        }

    /**
     * Must be initialized before setup runs, because the color and progressBackgroundColor setters
     * write to the current drawable; redraw replaces it on every call.
     */
    private var drawable: BaseDrawable = GraphicDrawable(resources, style)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setup(attrs)
    }

    /**
     * Each assignment below triggers its own setter and redraw, so the view is rebuilt several
     * times; the final redraw runs once all fields hold the new values.
     */
    fun setProgress(progress: ProgressCount) {
        color = progress.color
        progressBackgroundColor = progress.backgroundColor
        max = progress.maxValue
        this.progress = progress.count
        style = progress.style
        redraw()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvasBitmap?.let {
            // Clipping before drawing keeps the bitmap's square corners outside the rounded
            // capsule.
            canvas.clipPath(capsulePath)
            canvas.drawBitmap(it, 0f, 0f, bitmapPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new ARGB bitmap is allocated for each size, and redraw repaints the current state into
        // it at once.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        canvas = Canvas(canvasBitmap!!)
        redraw()
    }

    private fun setup(attrs: AttributeSet?) {
        // Get all parameters, specified in xml.
        val attributes: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PrettyProgressBar)
        progress = attributes.getInt(R.styleable.PrettyProgressBar_pbProgress, 0)
        // A default max of 1 keeps the band ratio defined when the XML omits pbMax.
        max = attributes.getInt(R.styleable.PrettyProgressBar_pbMax, 1)
        color = attributes.getColor(R.styleable.PrettyProgressBar_pbColor, Color.RED)
        style = attributes.getInt(R.styleable.PrettyProgressBar_pbStyle, STYLE_WAVE)
        progressBackgroundColor =
            attributes.getColor(R.styleable.PrettyProgressBar_pbBackgroundColor, Color.WHITE)
        // The TypedArray must be recycled after all reads, so every attribute is read above this
        // line.
        attributes.recycle()
    }

    // Set size of middle horizontal progressband on the basis of "progress" and "max" parameters.
    private fun invalidateRect() {
        rect.left = paddingLeft
        rect.top = paddingTop
        // Example: width 200, paddings 0, progress 30, max 100 gives round(200 * 0.3) = 60.
        // With max 0, a nonzero progress's band rounds to Int.MAX_VALUE and zero progress to 0.
        rect.right = paddingLeft + Math.round((width - paddingLeft - paddingRight) * (progress / max.toFloat()))
        rect.bottom = height - paddingBottom
        drawable.bounds = rect

        // fullRect spans the whole padded area regardless of progress; invalidatePath uses it for
        // the capsule's size.
        fullRect = Rect(
            paddingLeft,
            paddingTop,
            width - paddingRight,
            height - paddingBottom
        )
    }

    private fun redraw() {
        when (style) {
            STYLE_WAVE -> setupGraphicDrawable(R.drawable.wavesmall)
            STYLE_PAINT -> setupGraphicDrawable(R.drawable.paint_path)
            STYLE_ZIGZAG -> setupGraphicDrawable(R.drawable.zigzag)
            STYLE_HIVE -> setupGraphicDrawable(R.drawable.hive)
            STYLE_BUBBLES -> setupGraphicDrawable(R.drawable.bubbles)
            // The gradient runs from the bar color to the background color. RETRO, WOOD and any
            // unknown style value fall to the else branch and use the bubbles image.
            STYLE_GRADIENT -> setupColorfulDrawable(intArrayOf(color, progressBackgroundColor))
            else -> setupGraphicDrawable(R.drawable.bubbles)
        }
        // The new drawable gets rect as its bounds before rect is recomputed here. The shared Rect
        // object means the drawable sees the updated sizes.
        invalidateRect()
        invalidatePath()
        canvas?.let {
            drawable.draw(it)
        }
        invalidate()
    }

    private fun setupColorfulDrawable(@ColorInt colors: IntArray) {
        val colorDrawable = ColorfulDrawable(resources, style, colors)
        colorDrawable.bounds = rect
        drawable = colorDrawable
    }

    private fun setupGraphicDrawable(
        @DrawableRes drawableRes: Int
    ) {
        val graphicDrawable = GraphicDrawable(resources, style)
        graphicDrawable.progressBitmap = BitmapFactory.decodeResource(
            resources,
            drawableRes
        )
        // SRC_IN keeps the bitmap's alpha shape but replaces its pixels with the bar color.
        graphicDrawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        graphicDrawable.bounds = rect
        graphicDrawable.progressBackgroundColor = progressBackgroundColor

        drawable = graphicDrawable
    }

    private fun setupImageDrawable(
        @DrawableRes drawableRes: Int
    ) {
        val imageDrawable = ImageDrawable(resources, style)
        imageDrawable.progressBitmap = BitmapFactory.decodeResource(
            resources,
            drawableRes
        )
        imageDrawable.bounds = rect

        drawable = imageDrawable
    }

    private fun invalidatePath() {
        capsulePath = Path()
        // Example: a 200x40 area gives radius 20, a rectangle from x 20 to 180, and end circles
        // centered at (20,20) and (180,20). The path starts at the origin and takes only
        // fullRect's width and height.
        val radius = fullRect.height() / 2f
        val xStart = 0f + radius
        val xEnd = fullRect.width() - radius
        with(capsulePath) {
            addRect(xStart, 0f, xEnd, fullRect.height().toFloat(), Path.Direction.CW)
            addCircle(xStart, radius, radius, Path.Direction.CW)
            addCircle(xEnd, radius, radius, Path.Direction.CW)
        }
    }
}
