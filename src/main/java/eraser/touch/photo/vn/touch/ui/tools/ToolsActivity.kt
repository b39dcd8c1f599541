/*
 * Runs the editor screen around ToolsViewModel, which owns the bitmaps and the clean-up work,
 * while the activity keeps the undo history, the zoom and pan, and the touch handling. Each result
 * arrives through resultBitmapLive; its observer appends the result to history, dropping any redo
 * steps, and calls showResult. Undo and redo post a stored bitmap back through updateResultBitmap.
 * fitScale, scale, panX and panY are shared by fitToScreen, the pinch listener, the toBitmap
 * conversions, applyStrokeSize and showLens, so every change goes through applyTransform to keep
 * views, stroke size and touch mapping in step. The processing flag blocks canvas touches,
 * clean-up, undo, redo and save while loading or cleaning up.
 */
package eraser.touch.photo.vn.touch.ui.tools

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.databinding.ActivityToolsBinding
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import eraser.touch.photo.vn.touch.ui.ShareActivity
import org.opencv.android.OpenCVLoader
import talveria.tools.ToolsViewModel
import vn.remove.photo.content.R
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The editor. The photo (extra "image_action", a Uri string) is shown with a mask overlay that
 * the brush paints and the eraser clears; clean-up removes the painted area. btnProcessBrush runs
 * CriminisiInpaint (max mode off), btnAIProcess runs OpenCV (max mode on); with remote config
 * use_cloud on, both send the photo and mask to the cloud service instead. Each clean-up result
 * goes into a history that undo and redo walk.
 *
 * Touches on flContainer drive the tools: one finger paints, two fingers pinch-zoom and pan. The
 * photo, the original and the overlay are each laid out at the bitmap's size and scaled and
 * translated together, so a view-local point is a bitmap pixel.
 */
class ToolsActivity : AppCompatActivity() {

    private val binding: ActivityToolsBinding by lazy {
        ActivityToolsBinding.inflate(layoutInflater)
    }

    private lateinit var viewModel: ToolsViewModel
    private lateinit var scaleDetector: ScaleGestureDetector

    /**
     * history holds each result in order. historyIndex points at the one shown and is -1 before
     * the first result; entries after it are the redo steps.
     */
    private val history = ArrayList<Bitmap>()
    private var historyIndex = -1
    /**
     * The result on screen. While it is null, save, clean-up and canvas touches all return early.
     */
    private var shownBitmap: Bitmap? = null

    private var processing = false
    private var painting = false
    /**
     * The seek bar value, meant as a size on screen; applyStrokeSize converts it to bitmap pixels.
     */
    private var toolSize = 30

    /**
     * fitScale is the whole-bitmap fit and the lower bound for scale, which may rise to fitScale
     * times MAX_ZOOM. panX and panY are the translation of the bitmap's top-left corner from the
     * views' laid-out position.
     */
    private var fitScale = 1f
    private var scale = 1f
    private var panX = 0f
    private var panY = 0f
    /**
     * The focus of the previous scale step, so each onScale pans by how far the focus moved since
     * that step.
     */
    private var lastFocusX = 0f
    private var lastFocusY = 0f

    /**
     * Created on the first lens draw and reused for every later one.
     */
    private var lensBitmap: Bitmap? = null
    private val lensPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Loads OpenCV's native code before any max-mode clean-up can run.
        OpenCVLoader.initLocal()
        viewModel = ViewModelProvider(this).get(ToolsViewModel::class.java)

        setupViews()
        observeViewModel()

        // The ViewModel outlives recreation. A result it already holds means the photo was loaded
        // before, so it is not read again; the observer registered just above redelivers that
        // result and starts a one-entry history.
        if (viewModel.resultBitmapLive.value == null) {
            val uri = intent.getStringExtra(EXTRA_IMAGE)?.let { Uri.parse(it) }
            if (uri == null) {
                toast(R.string.tools_error_open_image)
                finish()
                return
            }
            // Processing is on during the load, so touches and buttons wait for the photo.
            setProcessing(true)
            viewModel.initBitmaps(this, uri) { success ->
                setProcessing(false)
                if (!success) {
                    toast(R.string.tools_error_open_image)
                    finish()
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        binding.tvSave.setOnClickListener {
            if (!processing && shownBitmap != null) {
                viewModel.saveImage()
            }
        }

        binding.bnvTools.setOnItemSelectedListener { item ->
            selectTool(item.itemId)
            true
        }

        binding.ivShowDemoCursor.buildDemoBitmap()
        binding.sbToolSize.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                applyToolSize(seekParams.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                binding.ivShowDemoCursor.visibility = View.VISIBLE
                binding.ivShowDemoCursor.setShowing(true)
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                binding.ivShowDemoCursor.setShowing(false)
                binding.ivShowDemoCursor.visibility = View.INVISIBLE
            }
        })
        applyToolSize(binding.sbToolSize.progress)
        // A stored tool id of 0 is treated as no choice and falls back to the brush. Any other id
        // restores the tool chosen before recreation.
        selectTool(viewModel.currentTool.takeIf { it != 0 } ?: R.id.menu_tool_brush)

        binding.btnProcessBrush.setOnClickListener { runCleanUp(false) }
        binding.btnAIProcess.setOnClickListener { runCleanUp(true) }

        binding.tvRollback.setOnClickListener { moveInHistory(-1) }
        binding.tvBackForward.setOnClickListener { moveInHistory(1) }
        // Returning true keeps the whole touch sequence on this view, so ACTION_UP reaches it and
        // the original shows only while the finger is down.
        binding.tvCompare.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> showOriginal(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> showOriginal(false)
            }
            true
        }

        binding.ivResetZoom.setOnClickListener { fitToScreen() }
        scaleDetector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                lastFocusX = detector.focusX
                lastFocusY = detector.focusY
                return true
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Worked example with scale 1, panX 0, a focus that stays at 100 and a factor of
                // 2: panX becomes 100 - 100 * 2 = -100. Bitmap point 100 sat at 0 + 100 * 1 = 100
                // and now sits at -100 + 100 * 2 = 100.
                val newScale = (scale * detector.scaleFactor).coerceIn(fitScale, fitScale * MAX_ZOOM)
                // The point under the fingers' focus follows the focus: zoom and pan in one.
                panX = detector.focusX - (lastFocusX - panX) * newScale / scale
                panY = detector.focusY - (lastFocusY - panY) * newScale / scale
                lastFocusX = detector.focusX
                lastFocusY = detector.focusY
                scale = newScale
                applyTransform()
                return true
            }
        }).apply { isQuickScaleEnabled = false }
        binding.flContainer.setOnTouchListener { _, event -> onCanvasTouch(event) }
        // Only a change of size refits, so other layout passes keep the user's zoom. fitToScreen
        // returns while the container measures 0 or no bitmap is shown.
        binding.flContainer.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                fitToScreen()
            }
        }
    }

    private fun observeViewModel() {
        viewModel.resultBitmapLive.observe(this) { bitmap ->
            if (bitmap == null) return@observe
            // Undo and redo post bitmaps already in the history; anything else is a new result.
            if (historyIndex < 0 || history[historyIndex] !== bitmap) {
                // Example: a history of [A, B, C] at index 1 after an undo, given a new result D,
                // drops C and becomes [A, B, D] at index 2.
                while (history.size > historyIndex + 1) {
                    history.removeAt(history.size - 1)
                }
                history.add(bitmap)
                historyIndex = history.size - 1
            }
            showResult(bitmap)
        }
        // ivOrigin holds the preview that the compare button reveals.
        viewModel.previewBitmapLive.observe(this) { bitmap ->
            binding.ivOrigin.setImageBitmap(bitmap)
        }
        viewModel.progressLive.observe(this) { progress ->
            binding.pbProgress.progress = progress ?: 0
        }
        viewModel.loadingLive.observe(this) { loading ->
            binding.pbCleanup.visibility = if (loading == true && processing) View.VISIBLE else View.GONE
        }
        viewModel.errorLive.observe(this) { message ->
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.saveImagePath.observe(this) { path ->
            if (path != null) {
                // The path is cleared before the share screen opens, so the value is not delivered
                // again later, for instance after recreation, and does not reopen the share
                // screen.
                viewModel.saveImagePath.value = null
                val intent = Intent(this, ShareActivity::class.java)
                intent.putExtra(EXTRA_SAVE_LOCATION, path)
                startActivity(intent)
            }
        }
    }

    /**
     * Shows a result and starts a blank mask of its size; a new size is fitted to the screen.
     */
    private fun showResult(bitmap: Bitmap) {
        // A first result, with no shownBitmap yet, counts as a size change.
        val sizeChanged = shownBitmap?.let { it.width != bitmap.width || it.height != bitmap.height } ?: true
        shownBitmap = bitmap
        binding.ivPreview.setImageBitmap(bitmap)
        // Every result, undo and redo included, starts a blank mask of its size, so strokes
        // painted before it are dropped.
        binding.ivCustomZoomView.initBitmap(bitmap.width, bitmap.height)
        binding.ivCustomZoomView.clear()
        if (sizeChanged) {
            for (view in zoomedViews()) {
                // Each of the three views is laid out at the bitmap's pixel size, and
                // applyTransform's scale and translation then place it on screen.
                view.layoutParams = FrameLayout.LayoutParams(bitmap.width, bitmap.height)
            }
            fitToScreen()
        }
        // Undo needs an earlier entry and redo a later one; disabled buttons are also dimmed to
        // 0.4 alpha.
        binding.tvRollback.isEnabled = historyIndex > 0
        binding.tvRollback.alpha = if (historyIndex > 0) 1f else 0.4f
        binding.tvBackForward.isEnabled = historyIndex < history.size - 1
        binding.tvBackForward.alpha = if (historyIndex < history.size - 1) 1f else 0.4f
    }

    private fun moveInHistory(step: Int) {
        val index = historyIndex + step
        // Steps that leave the history are ignored, and so is any step made while processing.
        if (processing || index < 0 || index >= history.size) return
        // The index moves before the bitmap is posted, so the observer finds history[historyIndex]
        // identical to it and leaves the history as it is.
        historyIndex = index
        viewModel.updateResultBitmap(history[index])
    }

    private fun selectTool(itemId: Int) {
        viewModel.currentTool = itemId
        // Every tool id other than the eraser puts the overlay in draw mode.
        if (itemId == R.id.menu_tool_eraser) {
            binding.ivCustomZoomView.setEraseMode()
            binding.ivShowDemoCursor.showDragCursor()
        } else {
            binding.ivCustomZoomView.setDrawMode()
            binding.ivShowDemoCursor.showTapCursor()
        }
    }

    private fun applyToolSize(progress: Int) {
        toolSize = progress
        binding.tvToolSize.text = progress.toString()
        binding.ivShowDemoCursor.setStrokeSize(progress)
        applyStrokeSize()
    }

    /**
     * The overlay paints in bitmap pixels, so the size is divided by the zoom to keep the stroke
     * the chosen size on screen (CustomZoomView adds 10 to what it is given).
     */
    private fun applyStrokeSize() {
        // Example: toolSize 30 at scale 2 gives (40 / 2) rounded = 20, minus 10 = 10.
        // CustomZoomView's 10 brings this back to 20 bitmap pixels, which show as 40 on screen,
        // the same as toolSize + 10 at scale 1.
        binding.ivCustomZoomView.setStrokeSize(max(1, ((toolSize + 10) / scale).roundToInt()) - 10)
    }

    /**
     * The painted overlay as a mask of the result's size: white where painted, black elsewhere;
     * null when nothing is painted.
     */
    private fun buildMask(): Bitmap? {
        // No mask is built when the overlay's drawable is not a BitmapDrawable.
        val overlay = (binding.ivCustomZoomView.drawable as? BitmapDrawable)?.bitmap ?: return null
        val pixels = IntArray(overlay.width * overlay.height)
        overlay.getPixels(pixels, 0, overlay.width, 0, 0, overlay.width, overlay.height)
        var painted = false
        for (i in pixels.indices) {
            // Any pixel with non-zero alpha counts as painted, faint anti-aliased stroke edges
            // included.
            if (Color.alpha(pixels[i]) != 0) {
                pixels[i] = Color.WHITE
                painted = true
            } else {
                pixels[i] = Color.BLACK
            }
        }
        return if (painted) Bitmap.createBitmap(pixels, overlay.width, overlay.height, Bitmap.Config.ARGB_8888) else null
    }

    private fun runCleanUp(maxMode: Boolean) {
        if (processing || shownBitmap == null) return
        val mask = buildMask()
        if (mask == null) {
            toast(R.string.tools_error_paint_first)
            return
        }
        setProcessing(true)
        // Processing ends on both outcomes; only a failure adds a message.
        val onComplete: (Boolean) -> Unit = { success ->
            setProcessing(false)
            if (!success) {
                toast(R.string.tools_error_cleanup_failed)
            }
        }
        // The cloud path ignores maxMode, so both clean-up buttons behave alike when the cloud is
        // used.
        if (viewModel.isCloudUsed) {
            viewModel.cleanUpWithCloud(mask, onComplete)
        } else {
            viewModel.setMaxMode(maxMode)
            viewModel.cleanUp(mask, mask, onComplete)
        }
    }

    private fun setProcessing(on: Boolean) {
        processing = on
        binding.llProcessing.visibility = if (on) View.VISIBLE else View.GONE
        binding.flDisableClick.visibility = if (on) View.VISIBLE else View.GONE
        if (on) {
            binding.pbProgress.progress = 0
        } else {
            // pbCleanup is hidden whenever processing ends, because the loadingLive observer shows
            // it only while processing is set.
            binding.pbCleanup.visibility = View.GONE
        }
    }

    private fun showOriginal(show: Boolean) {
        binding.ivOrigin.visibility = if (show) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the overlay's layout, so the zoom transform still fits
        // when it shows again.
        binding.ivCustomZoomView.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    private fun onCanvasTouch(event: MotionEvent): Boolean {
        // While processing, touches are consumed here and do nothing.
        if (processing || shownBitmap == null) return true
        // The detector sees every event, painting or not, so a second finger can start a pinch at
        // any time.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                painting = true
                val x = toBitmapX(event.x)
                val y = toBitmapY(event.y)
                binding.ivCustomZoomView.setCanDoToolsMode(true)
                binding.ivCustomZoomView.setCursorVisible(true)
                binding.ivCustomZoomView.startStroke(x, y)
                binding.ivCustomZoomView.continueStroke(x, y)
                showLens(event.x, x, y)
            }
            MotionEvent.ACTION_MOVE -> if (painting) {
                val x = toBitmapX(event.x)
                val y = toBitmapY(event.y)
                binding.ivCustomZoomView.continueStroke(x, y)
                showLens(event.x, x, y)
            }
            // A second finger ends painting until every finger is lifted; the detector zooms and pans.
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopPainting()
        }
        return true
    }

    private fun stopPainting() {
        painting = false
        binding.ivCustomZoomView.setCursorVisible(false)
        binding.layoutZoom.visibility = View.GONE
    }

    /**
     * This reverses applyTransform: subtract the view's offset in the container and the pan, then
     * divide by scale. With left 0, panX 0 and scale 0.54, a touch at x 540 maps to bitmap x 1000.
     */
    private fun toBitmapX(x: Float): Float = (x - binding.ivCustomZoomView.left - panX) / scale

    private fun toBitmapY(y: Float): Float = (y - binding.ivCustomZoomView.top - panY) / scale

    /**
     * The lens shows the photo and mask around the touch at twice the on-screen size, on the side
     * of the canvas away from the finger.
     */
    private fun showLens(touchX: Float, x: Float, y: Float) {
        val result = shownBitmap ?: return
        val overlay = (binding.ivCustomZoomView.drawable as? BitmapDrawable)?.bitmap ?: return
        val lens = lensBitmap ?: Bitmap.createBitmap(LENS_SIZE, LENS_SIZE, Bitmap.Config.ARGB_8888).also { lensBitmap = it }
        // The source square is 2 * half = 120 / scale bitmap pixels wide, which is 120 pixels on
        // screen, drawn into the 240-pixel lens. At scale 2, half is 30, so 60 bitmap pixels fill
        // the lens.
        val half = LENS_SIZE / 4f / scale
        val src = Rect((x - half).toInt(), (y - half).toInt(), (x + half).toInt(), (y + half).toInt())
        val dst = Rect(0, 0, LENS_SIZE, LENS_SIZE)
        val canvas = Canvas(lens)
        canvas.drawColor(Color.BLACK)
        canvas.drawBitmap(result, src, dst, null)
        canvas.drawBitmap(overlay, src, dst, null)
        // The ring's radius is toolSize + 10 in lens pixels.
        canvas.drawCircle(LENS_SIZE / 2f, LENS_SIZE / 2f, (toolSize + 10).toFloat(), lensPaint)
        binding.ivZoomOrigin.setImageBitmap(lens)
        binding.layoutZoom.visibility = View.VISIBLE
        val width = binding.flContainer.width
        // A touch on the left half moves the lens right by the container width less the lens width
        // and twice its left margin; a touch on the right half leaves it at its laid-out place.
        binding.layoutZoom.translationX =
            if (touchX < width / 2f) (width - binding.layoutZoom.width - 2 * binding.layoutZoom.left).toFloat() else 0f
    }

    private fun zoomedViews(): List<View> =
        listOf(binding.ivPreview, binding.ivCustomZoomView, binding.ivOrigin)

    /**
     * Fits the whole bitmap in the canvas, centred; this is the least zoom.
     */
    private fun fitToScreen() {
        val bitmap = shownBitmap ?: return
        val width = binding.flContainer.width
        val height = binding.flContainer.height
        if (width == 0 || height == 0) return
        // Example: a 1080 x 1920 container and a 2000 x 1000 bitmap give min(0.54, 1.92) = 0.54.
        // Then panX = (1080 - 1080) / 2 = 0 and panY = (1920 - 540) / 2 = 690.
        fitScale = min(width / bitmap.width.toFloat(), height / bitmap.height.toFloat())
        scale = fitScale
        panX = (width - bitmap.width * scale) / 2f
        panY = (height - bitmap.height * scale) / 2f
        applyTransform()
    }

    private fun applyTransform() {
        for (view in zoomedViews()) {
            // A top-left pivot makes scale and translation compose as pan + pixel * scale, which
            // is the mapping the toBitmap conversions reverse.
            view.pivotX = 0f
            view.pivotY = 0f
            view.scaleX = scale
            view.scaleY = scale
            view.translationX = panX
            view.translationY = panY
        }
        // The overlay's scale and the stroke size follow every zoom change.
        binding.ivCustomZoomView.setScale(scale)
        applyStrokeSize()
    }

    private fun toast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val EXTRA_IMAGE = "image_action"
        const val EXTRA_SAVE_LOCATION = "imageSaveLocation"
        private const val MAX_ZOOM = 8f
        private const val LENS_SIZE = 240
    }
}
