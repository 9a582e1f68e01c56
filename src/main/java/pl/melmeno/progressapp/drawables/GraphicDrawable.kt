/*
 * Paints its bounds with a bitmap tiled in both directions through a BitmapShader, over
 * progressBackgroundColor. Each draw first rescales progressBitmap to the bounds' height. It then
 * rebuilds the shader, translated to the bounds' top-left corner, so tiling starts there rather
 * than at the canvas origin.
 */
package pl.melmeno.progressapp.drawables

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.Shader
import android.support.annotation.StyleRes

open class GraphicDrawable(resources: Resources, @StyleRes style: Int)
    : BaseDrawable(resources, style) {

    var progressBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    private val shaderMatrix: Matrix = Matrix()

    var color: Int = Color.RED

    override fun draw(canvas: Canvas) {
        invalidate()
        // CLEAR ignores the given color and zeroes the pixels; the next call then fills with the
        // background color under the tiled rect.
        canvas.drawColor(progressBackgroundColor, PorterDuff.Mode.CLEAR)
        canvas.drawColor(progressBackgroundColor)

        canvas.drawRect(rect, paint)
    }

    override fun invalidate() {
        invalidateBitmapSize()
        invalidatePaint()
    }

    // Scales the bitmap to the bounds' height, keeping its aspect ratio
    private fun invalidateBitmapSize() {
        if (rect.height() > 0 && rect.width() > 0) {
            // Example: a 200x100 bitmap and bounds 50 high give ratio 2.0 and a 100x50 result.
            val ratio = progressBitmap.width.toFloat() / progressBitmap.height
            progressBitmap = Bitmap.createScaledBitmap(progressBitmap,
                    Math.round(rect.height() * ratio), rect.height(), false
            )
        }
    }

    private fun invalidatePaint() {
        shaderMatrix.setTranslate(rect.left.toFloat(), rect.top.toFloat())

        // A fresh shader is built because progressBitmap may have been replaced by the rescale
        // above.
        paint.shader = BitmapShader(progressBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        paint.shader.setLocalMatrix(shaderMatrix)
    }
}
