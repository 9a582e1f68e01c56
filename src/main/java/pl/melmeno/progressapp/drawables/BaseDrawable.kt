/*
 * Holds the state shared by the progress drawables: one anti-aliased Paint that receives alpha and
 * color filter changes, a background color, and the bounds exposed as rect. Subclasses rebuild
 * their drawing state from rect in invalidate.
 */
package pl.melmeno.progressapp.drawables

import android.content.res.Resources
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.annotation.StyleRes

abstract class BaseDrawable(protected val resources: Resources, @StyleRes protected val style: Int): Drawable() {

    var progressBackgroundColor: Int = Color.WHITE

    abstract fun invalidate()

    /**
     * The getter reads bounds on each access, so it reflects the latest setBounds call.
     */
    protected val rect: Rect get() = bounds

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
