/*
 * Draws the same tiled bitmap as its parent, but over a transparent canvas instead of
 * progressBackgroundColor. Both color filter overloads do nothing, so the image keeps its own
 * colors.
 */
package pl.melmeno.progressapp.drawables

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.support.annotation.StyleRes

class ImageDrawable(resources: Resources, @StyleRes style: Int)
    : GraphicDrawable(resources, style) {

    override fun draw(canvas: Canvas) {
        invalidate()
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawRect(rect, paint)
    }

    override fun setColorFilter(color: Int, mode: PorterDuff.Mode) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

}
