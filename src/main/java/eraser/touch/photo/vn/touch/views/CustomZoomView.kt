/*
 * Paints user strokes, erasures and detected text boxes into a bitmap that is also the view's
 * image, then draws a touch cursor over it in onDraw. initBitmap must be called first: it creates
 * that bitmap and points overlayCanvas at it, and loadBitmap can then copy a picture into it.
 * Touch input goes through startStroke on touch down and continueStroke on each move; segments are
 * painted only while canDoTools is set. The mode chooses the stroke paint and the cursor shape.
 */
package eraser.touch.photo.vn.touch.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import vn.remove.photo.content.R

class CustomZoomView : AppCompatImageView {

    /**
     * Last stroke point and cursor centre. continueStroke draws from here to the new touch, then
     * moves it there.
     */
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    /**
     * Latest move position, recorded even while tools are disabled.
     */
    private var touchX: Float = 0f
    private var touchY: Float = 0f

    private var mode: Int = MODE_DRAW
    private var cursorVisible = false
    /**
     * When false, continueStroke records the touch but adds nothing to the path or the bitmap, and
     * the cursor stays where it was.
     */
    private var canDoTools: Boolean = false
    /**
     * Set just before initBitmap renders the view into its new bitmap, so that render leaves the
     * cursor out. The onDraw it triggers resets the flag, so later frames draw the cursor again.
     */
    private var skipDraw: Boolean = false

    /**
     * Diameter of the outside-mode target before it is divided by scale.
     */
    private var cursorTargetSize: Float = 0.0f

    private var overlayCanvas = Canvas()
    private val path = Path()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val accentColor = ContextCompat.getColor(context, R.color.green_persian)

    private var strokeSize = 10.0f
    private val lastPoint = Point()
    /**
     * The outside-mode cursor divides its sizes by this, so a larger scale draws a smaller target.
     */
    private var scale: Float = 1.0f

    /**
     * Draws on the onDraw canvas after the image, so the cursor is never written into the stroke
     * bitmap.
     */
    private fun drawCursor(canvas: Canvas?) {
        if (!cursorVisible) return
        cursorPaint.alpha = 0xff
        when (mode) {
            MODE_DRAW -> {
                cursorPaint.style = Paint.Style.STROKE
                cursorPaint.color = Color.WHITE
                cursorPaint.strokeWidth = 4.0f
                canvas?.drawCircle(centerX, centerY, (strokeSize / 2), cursorPaint)
                cursorPaint.style = Paint.Style.FILL
                cursorPaint.color = accentColor
                cursorPaint.alpha = 0x50
                // Example: strokeSize 30 gives a 15-pixel white ring with an 11-pixel translucent
                // fill inside it.
                canvas?.drawCircle(centerX, centerY, (strokeSize / 2) - 4.0f, cursorPaint)
            }
            MODE_OUTSIDE -> {
                cursorPaint.color = accentColor
                cursorPaint.style = Paint.Style.STROKE
                cursorPaint.strokeWidth = 4.0f / scale
                canvas?.drawCircle(centerX, centerY, cursorTargetSize / 2.0f/scale, cursorPaint)
                cursorPaint.strokeWidth = 2f
                canvas?.drawLine(
                    centerX - cursorTargetSize / 2.0f / scale,
                    centerY,
                    centerX + cursorTargetSize / 2.0f / scale,
                    centerY,
                    cursorPaint
                )
                canvas?.drawLine(
                    centerX,
                    centerY - cursorTargetSize / 2.0f / scale,
                    centerX,
                    centerY + cursorTargetSize / 2.0f / scale,
                    cursorPaint
                )
            }
            MODE_ERASE -> {
                cursorPaint.color = Color.WHITE
                cursorPaint.style = Paint.Style.STROKE
                cursorPaint.strokeWidth = 4.0f
                canvas?.drawCircle(centerX, centerY, (strokeSize / 2), cursorPaint)
            }
        }

    }

    /**
     * Marks a box centre with a filled dot of radius 10 / zoomScale dp and a white cross whose
     * arms each reach half that radius. Example: zoomScale 2 at density 3 gives a 15-pixel radius,
     * 7.5-pixel arms and a 3-pixel stroke.
     */
    private fun drawCrosshair(rect: Rect, zoomScale: Float) {
        val crosshairPaint = Paint()
        crosshairPaint.color = accentColor
        crosshairPaint.style = Paint.Style.FILL
        overlayCanvas.drawCircle(
            rect.centerX().toFloat(),
            rect.centerY().toFloat(),
            DIAMETER_CROSSHAIR_CIRCLE / zoomScale * resources.displayMetrics.density,
            crosshairPaint
        )
        val crosshairStrokePaint = Paint()
        crosshairStrokePaint.style = Paint.Style.STROKE
        crosshairStrokePaint.color = Color.WHITE
        crosshairStrokePaint.strokeCap = Paint.Cap.ROUND
        crosshairStrokePaint.strokeWidth =
            (STROKE_CROSSHAIR_CIRCLE / zoomScale) * resources.displayMetrics.density / 2
        overlayCanvas.drawLine(
            rect.centerX().toFloat(),
            rect.centerY() - (DIAMETER_CROSSHAIR_CIRCLE / zoomScale) * resources.displayMetrics.density / 2,
            rect.centerX().toFloat(),
            rect.centerY() + (DIAMETER_CROSSHAIR_CIRCLE / zoomScale) * resources.displayMetrics.density / 2,
            crosshairStrokePaint
        )
        overlayCanvas.drawLine(
            rect.centerX() - (DIAMETER_CROSSHAIR_CIRCLE / zoomScale) * resources.displayMetrics.density / 2,
            rect.centerY().toFloat(),
            rect.centerX() + (DIAMETER_CROSSHAIR_CIRCLE / zoomScale) * resources.displayMetrics.density / 2,
            rect.centerY().toFloat(),
            crosshairStrokePaint
        )

    }

    /**
     * Sets up strokePaint, or eraserPaint in erase mode, for the current mode. The last lines
     * always put strokePaint in SRC mode at alpha 0x50, so strokes replace the pixels under them
     * with translucent colour; continueStroke raises the alpha to 0xff for dashed strokes.
     */
    private fun applyPaintMode() {
        when (mode) {
            MODE_DRAW -> {
                strokePaint.color = accentColor
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeWidth = strokeSize
                strokePaint.strokeCap = Paint.Cap.ROUND
                strokePaint.pathEffect = null
            }
            MODE_OUTSIDE -> {
                strokePaint.color = accentColor
                strokePaint.style = Paint.Style.FILL_AND_STROKE
                strokePaint.strokeWidth = 5.0f
                strokePaint.strokeCap = Paint.Cap.ROUND
            }
            MODE_ERASE -> {
                eraserPaint.style = Paint.Style.STROKE
                eraserPaint.strokeWidth = strokeSize
                eraserPaint.strokeCap = Paint.Cap.ROUND
                eraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            MODE_DASHED -> {
                strokePaint.color = accentColor
                strokePaint.style = Paint.Style.STROKE
                strokePaint.strokeWidth = 5.0f
                strokePaint.strokeCap = Paint.Cap.ROUND
                strokePaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            }
        }
        strokePaint.isAntiAlias = true
        strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        strokePaint.alpha = 0x50
        this.invalidate()
    }

    /**
     * Restores draw and erase defaults at the current strokeSize without changing the mode. CLEAR
     * on eraserPaint makes erase strokes write transparent pixels into the bitmap.
     */
    private fun resetPaints() {
        strokePaint.color = accentColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeSize
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.isAntiAlias = true
        strokePaint.alpha = 0x50
        strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        eraserPaint.style = Paint.Style.STROKE
        eraserPaint.strokeWidth = this.strokeSize
        eraserPaint.strokeCap = Paint.Cap.ROUND
        eraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)

    /**
     * Empties the path and the bitmap's pixels; the bitmap object and the mode stay.
     */
    fun clear() {
        this.path.reset()
        this.overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        this.setBackgroundColor(Color.TRANSPARENT)
        invalidate()
    }

    /**
     * Replaces everything in the bitmap with the boxes: for each one, a translucent fill, a dashed
     * outline and a centre crosshair. An empty list just clears the bitmap.
     */
    fun drawTextBlocks(textBlock: List<Rect>, zoomScale: Float) {
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        for (rect in textBlock) {

            val rectPaint = Paint()
            rectPaint.color = accentColor
            rectPaint.alpha = 0x50
            rectPaint.style = Paint.Style.FILL
            rectPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            overlayCanvas.drawRect(rect, rectPaint)

            val rectStrokePaint = Paint()
            rectStrokePaint.color = accentColor
            rectStrokePaint.style = Paint.Style.STROKE
            rectStrokePaint.strokeWidth = 2.5f
            rectStrokePaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            overlayCanvas.drawRect(rect, rectStrokePaint)

            drawCrosshair(rect, zoomScale)
        }
        invalidate()

    }

    /**
     * Call on touch down, before continueStroke. It restarts the path and sets the segment start
     * at the touch point. Nothing is painted here; only the width and cap are set, for dashed and
     * draw modes.
     */
    fun startStroke(x: Float, y: Float) {
        this.performClick()
        centerX = x
        centerY = y
        this.path.reset()
        this.path.moveTo(x, y)
        if (mode == MODE_DASHED) {
            lastPoint.x = centerX.toInt()
            lastPoint.y = centerY.toInt()
            strokePaint.strokeWidth = 5.0f
            strokePaint.strokeCap = Paint.Cap.ROUND
            strokePaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        } else if (mode == MODE_DRAW) {
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = strokeSize
            strokePaint.strokeCap = Paint.Cap.ROUND
        }
        this.invalidate()
    }

    /**
     * Call on each move after startStroke. Draw and erase modes paint only the segment from the
     * previous point, and outside mode paints nothing.
     */
    fun continueStroke(x: Float, y: Float) {
        touchX = x
        touchY = y
        if (!canDoTools)
            return

        this.path.lineTo(x, y)
        when (mode) {
            MODE_DASHED -> {
                strokePaint.alpha = 0xff
                // The stroke's whole path is redrawn on every move so the dashes stay
                // continuous.
                overlayCanvas.drawPath(path, strokePaint)
            }
            MODE_OUTSIDE -> {}
            MODE_ERASE -> {
                overlayCanvas.drawLine(centerX, centerY, touchX, touchY, eraserPaint)
            }
            else -> {
                overlayCanvas.drawLine(centerX, centerY, touchX, touchY, strokePaint)
            }
        }
        invalidate()
        // Moving the anchor makes the next segment start where this one ended, and moves the
        // cursor with it.
        centerX = touchX
        centerY = touchY

        invalidate()
    }

    /**
     * Returns true so the click counts as handled; startStroke calls this on each touch down.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!skipDraw) {
            drawCursor(canvas)
        } else {
            skipDraw = !skipDraw
        }
    }

    /**
     * Needs initBitmap first, because the copy goes into the bitmap that overlayCanvas draws on.
     * After clearing, the source is drawn at its own pixel size from the top-left corner.
     */
    fun loadBitmap(bitmap: Bitmap) {
        this.clear()
        this.overlayCanvas.drawBitmap(bitmap, Matrix(), Paint())
        applyPaintMode()
        this.invalidate()
    }


    fun setDrawMode() {
        mode = MODE_DRAW
        applyPaintMode()
    }

    /**
     * Unlike the other mode setters, this does not call applyPaintMode, so eraserPaint keeps the
     * settings from resetPaints or setStrokeSize.
     */
    fun setEraseMode() {
        mode = MODE_ERASE
        this.invalidate()
    }

    fun setDashedMode() {
        mode = MODE_DASHED
        applyPaintMode()
    }

    fun setCursorVisible(visible: Boolean) {
        cursorVisible = visible
        this.invalidate()
    }

    internal fun setCanDoToolsMode(enabled: Boolean) {
        canDoTools = enabled
        invalidate()
    }

    internal fun setScale(scale: Float) {
        this.scale = scale
        invalidate()
    }

    /**
     * 10 is added, so a value of 0 still gives a 10-pixel stroke. Both paints are updated, so the
     * next segment uses the new width. Example: 25 gives 35 and a cursor radius of 17.5.
     */
    internal fun setStrokeSize(value: Int) {
        this.strokeSize = value + 10.0f
        strokePaint.strokeWidth = this.strokeSize
        eraserPaint.strokeWidth = this.strokeSize
        invalidate()
    }

    /**
     * Creates the ARGB bitmap behind overlayCanvas at the given size and sets it as the image.
     * Call this before loadBitmap, strokes or text boxes. The view is rendered once into the new
     * bitmap with skipDraw set, and the cursor starts at its centre.
     */
    fun initBitmap(width: Int, height: Int) {
        resetPaints()
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        skipDraw = true
        this.overlayCanvas = Canvas(bmp)
        this.draw(overlayCanvas)
        this.overlayCanvas.drawBitmap(bmp, Matrix(), Paint(Paint.ANTI_ALIAS_FLAG))
        this.setImageBitmap(bmp)
        centerX = bmp.width / 2.0f
        centerY = bmp.height / 2.0f

        this.invalidate()
    }

    /**
     * Read only by the outside-mode cursor. This does not invalidate, so the new size appears on
     * the next redraw.
     */
    internal fun setCursorTargetSize(size: Float) {
        this.cursorTargetSize = size
    }

    /**
     * Of the mode values, only MODE_DRAW, MODE_DASHED and MODE_ERASE have setters here. The
     * crosshair sizes are in dp and are scaled by display density.
     */
    companion object {
        private const val MODE_DRAW = 0
        private const val MODE_DASHED = 1
        private const val MODE_OUTSIDE = 2
        private const val MODE_ERASE = 3
        private const val DIAMETER_CROSSHAIR_CIRCLE = 10.0f
        private const val STROKE_CROSSHAIR_CIRCLE = 4.0f
    }
}
