/*
 * Fills its bounds with a linear gradient running from bottom-left to top-right. Each draw resyncs
 * the gradient with the current bounds and colors, so bounds changes need no separate step.
 */
package pl.melmeno.progressapp.drawables

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.support.annotation.StyleRes

class ColorfulDrawable(resources: Resources, @StyleRes style: Int,
                       private val colors: IntArray = intArrayOf(Color.RED, Color.BLACK)
): BaseDrawable(resources, style) {

    private val gradient = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)

    override fun invalidate() {
        gradient.bounds = rect
        gradient.colors = colors
    }

    override fun draw(canvas: Canvas) {
        invalidate()
        // Wipes earlier pixels to transparent so nothing shows through translucent gradient
        // colors.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        gradient.draw(canvas)
    }
}
