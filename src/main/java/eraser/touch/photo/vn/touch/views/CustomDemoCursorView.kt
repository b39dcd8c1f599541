/*
 * Shows a demo brush or eraser cursor on a 600 by 600 bitmap that is also the view's image.
 * buildDemoBitmap must run first: it creates the bitmap, points overlayCanvas at it and centres
 * the cursor. On each onDraw the cursor is drawn into that bitmap before the image is drawn, or
 * the bitmap is cleared when showing is false. The ring radius is strokeWidth * scale / 2.
 */
package eraser.touch.photo.vn.touch.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import vn.remove.photo.content.R

class CustomDemoCursorView : AppCompatImageView {

    private var centerX: Float = 0f
    private var centerY: Float = 0f
    /**
     * buildDemoBitmap replaces this with a canvas over the image bitmap; until then, cursor
     * drawing has no visible target.
     */
    private var overlayCanvas = Canvas()
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 0 selects the brush cursor and 3 the eraser ring; any other value draws only the cleared
     * bitmap.
     */
    private var mode: Int = 0
    private var showing = false
    private val accentColor = ContextCompat.getColor(context, R.color.green_persian)

    private var strokeWidth = 10.0f
    /**
     * Multiplies both the ring radius and its outline width.
     */
    private var scale: Float = 1.0f

    /**
     * Draws into the overlay bitmap, not the onDraw canvas, before the image bitmap is drawn, so
     * the result appears in the same frame.
     */
    private fun drawCursor() {
        // Reset here because the brush branch leaves alpha at 0x50 after the previous frame.
        paint.alpha = 0xff
        // Clearing first keeps an old cursor from staying behind when the size or mode changes.
        this.overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        when (mode) {
            // brush cursor: white ring with a translucent fill
            0 -> {
                paint.style = Paint.Style.STROKE
                paint.color = Color.WHITE
                paint.strokeWidth = 4.0f * scale
                overlayCanvas.drawCircle(centerX, centerY, strokeWidth * scale/ 2, paint)
                paint.style = Paint.Style.FILL
                paint.color = accentColor
                paint.alpha = 0x50
                // The fill radius is 4 * scale smaller than the ring radius, so the fill sits
                // inside the outline. Example: strokeWidth 30 at scale 1 gives a ring radius of 15
                // and a fill radius of 11.
                overlayCanvas.drawCircle(
                    centerX,
                    centerY,
                    (strokeWidth * scale) / 2 - 4.0f * scale,
                    paint
                )
            }
            // eraser cursor: white ring only
            3 -> {
                paint.color = Color.WHITE
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 4.0f * scale
                overlayCanvas.drawCircle(centerX, centerY, strokeWidth * scale / 2, paint)
            }
        }
    }

    /**
     * drawCursor sets colour, style, width and alpha on every frame, so what lasts from here is
     * the round cap, anti-aliasing and SRC mode, which replaces pixels rather than blending with
     * them.
     */
    private fun applyPaint() {
        paint.color = accentColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
        paint.alpha = 0x50
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }

    fun showTapCursor() {
        mode = 0
        applyPaint()
        invalidate()
    }

    fun showDragCursor() {
        mode = 3

        applyPaint()
        invalidate()

    }


    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)

    fun buildDemoBitmap() {
        applyPaint()
        // The size is fixed at 600 by 600 whatever the view's size, and the cursor is centred in
        // it.
        val bmp = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)
        this.overlayCanvas = Canvas(bmp)
        this.draw(overlayCanvas)
        this.overlayCanvas.drawBitmap(bmp, Matrix(), Paint(Paint.ANTI_ALIAS_FLAG))
        this.setImageBitmap(bmp)
        centerX = bmp.width / 2.0f
        centerY = bmp.height / 2.0f
        // Cleared so the bitmap starts transparent before the first cursor is drawn.
        this.overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        this.invalidate()
    }

    fun setShowing(showing:Boolean) {
        this.showing = showing
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (showing) {
            drawCursor()
        } else {
            // While hidden, the bitmap is cleared on every frame, so setShowing(false) removes the
            // cursor on the next draw.
            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }
        super.onDraw(canvas)
    }

    internal fun setScale(scale: Float) {
        this.scale = scale
        invalidate()
    }

    internal fun setStrokeSize(value: Int) {
        // 10 is added to the value. Example: slider value 20 gives a 30-pixel stroke and a ring
        // radius of 15 * scale.
        this.strokeWidth = value + 10.0f
        invalidate()
    }
}
