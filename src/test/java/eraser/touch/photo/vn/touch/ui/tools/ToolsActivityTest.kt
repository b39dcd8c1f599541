package eraser.touch.photo.vn.touch.ui.tools

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cleanup.CleanupServer
import com.sun.net.httpserver.HttpServer
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import eraser.touch.photo.vn.touch.ui.ShareActivity
import mediastore.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import talveria.tools.ToolsViewModel
import vn.remove.photo.content.R
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** The editor on a 64x64 photo, a gradient with a red bar (the object) across it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolsActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply {
        for (y in 0 until 64) for (x in 0 until 64) {
            setPixel(x, y, if (y in 30..33 && x in 20..43) Color.RED else Color.rgb(0, x * 4, y * 4))
        }
    }
    private lateinit var activity: ToolsActivity
    private lateinit var vm: ToolsViewModel

    @Before
    fun setUp() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @After
    fun tearDown() = Glide.tearDown()

    private fun open(file: File = File(app.cacheDir, "photo.png").also { f ->
        f.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }) {
        val intent = Intent(app, ToolsActivity::class.java).putExtra("image_action", Uri.fromFile(file).toString())
        activity = Robolectric.buildActivity(ToolsActivity::class.java, intent).setup().get()
        vm = ViewModelProvider(activity).get(ToolsViewModel::class.java)
        awaitIdle()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Waits for the background work to end (the processing panel hidden). */
    private fun awaitIdle() {
        val end = System.currentTimeMillis() + 30000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            assertTrue(System.currentTimeMillis() < end)
        } while (view<View>(R.id.llProcessing).visibility == View.VISIBLE)
    }

    /** A finger stroke along bitmap row y, from x 16 to 48, on the canvas. */
    private fun stroke(y: Float) {
        val mask = view<View>(R.id.ivCustomZoomView)
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 16f, MotionEvent.ACTION_MOVE to 48f, MotionEvent.ACTION_UP to 48f)) {
            view<View>(R.id.flContainer).dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                mask.translationX + x * mask.scaleX, mask.translationY + y * mask.scaleY, 0))
        }
    }

    private fun click(id: Int) {
        view<View>(id).performClick()
        awaitIdle()
    }

    private fun overlay() = view<ImageView>(R.id.ivCustomZoomView)
        .let { (it.drawable as BitmapDrawable).bitmap.copy(Bitmap.Config.ARGB_8888, false) }

    /** The bar is gone, the unpainted pixels are kept; true when the masked ones are copies of photo pixels. */
    private fun assertCleaned(mask: Bitmap): Boolean {
        val out = vm.resultBitmapLive.value!!
        val colours = IntArray(64 * 64).also { photo.getPixels(it, 0, 64, 0, 0, 64, 64) }.toSet()
        var copied = true
        for (y in 0 until 64) for (x in 0 until 64) {
            val p = out.getPixel(x, y)
            assertTrue(Color.red(p) < 32)
            if (Color.alpha(mask.getPixel(x, y)) == 0) assertEquals(photo.getPixel(x, y), p)
            else copied = copied && p in colours
        }
        return copied
    }

    @Test
    fun eachEngineRemovesThePaintedObjectOnly() {
        for (engine in listOf(R.id.btnProcessBrush, R.id.btnAIProcess)) {
            open()
            stroke(32f)
            val mask = overlay()
            click(engine)
            assertEquals(false, vm.loadingLive.value)
            // CriminisiInpaint copies known pixels; OpenCV's inpainting blends them
            assertEquals(engine == R.id.btnProcessBrush, assertCleaned(mask))
        }
    }

    @Test
    fun undoAndRedoWalkTheCleanUps() {
        fun shown() = (view<ImageView>(R.id.ivPreview).drawable as BitmapDrawable).bitmap
        open()
        val original = shown()
        stroke(32f)
        click(R.id.btnProcessBrush)
        val cleaned = shown()
        assertNotSame(original, cleaned)
        click(R.id.tvRollback)
        assertSame(original, shown())
        click(R.id.tvBackForward)
        assertSame(cleaned, shown())
    }

    @Test
    fun erasedOrUncleanableMasksAreReported() {
        open()
        stroke(32f)
        view<BottomNavigationView>(R.id.bnvTools).selectedItemId = R.id.menu_tool_eraser
        view<SeekBar>(R.id.sb_tool_size).progress = 90
        assertEquals("90", view<TextView>(R.id.tvToolSize).text.toString())
        stroke(32f)
        click(R.id.btnProcessBrush)
        assertEquals(app.getString(R.string.tools_error_paint_first), ShadowToast.getTextOfLatestToast())
        // painted all over, no patch is left to copy from
        view<BottomNavigationView>(R.id.bnvTools).selectedItemId = R.id.menu_tool_brush
        stroke(16f)
        stroke(48f)
        val before = vm.resultBitmapLive.value
        click(R.id.btnProcessBrush)
        assertEquals(app.getString(R.string.error_cant_process_old_device), ShadowToast.getTextOfLatestToast())
        assertSame(before, vm.resultBitmapLive.value)
    }

    @Test
    fun theSizeCursorShowsOnlyWhileTheSizeIsDragged() {
        open()
        val size = view<SeekBar>(R.id.sb_tool_size)
        val cursor = view<ImageView>(R.id.ivShowDemoCursor)
        fun cursorAlpha(action: Int): Int {
            size.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, size.width / 2f, size.height / 2f, 0))
            val bitmap = (cursor.drawable as BitmapDrawable).bitmap
            cursor.draw(Canvas(Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)))
            return Color.alpha(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
        }
        assertTrue(cursorAlpha(MotionEvent.ACTION_DOWN) > 0)
        assertEquals(0, cursorAlpha(MotionEvent.ACTION_UP))
    }

    @Test
    fun aPhotoThatCannotBeOpenedClosesTheEditor() {
        open(File(app.cacheDir, "missing.png"))
        assertEquals(app.getString(R.string.tools_error_open_image), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun saveOpensTheShareScreenWithTheSavedFile() {
        open()
        view<View>(R.id.tvSave).performClick()
        val end = System.currentTimeMillis() + 30000
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, started.component!!.className)
        assertTrue(File(started.getStringExtra("imageSaveLocation")!!).length() > 0)
    }

    /** Cloud clean-up against the stand-in service on loopback; an empty key is refused (401). */
    @Test
    fun cloudCleanUpTakesTheServicesResultOrReportsARefusal() {
        val server = CleanupServer(0)
        server.start()
        try {
            for (key in listOf("key", "")) {
                FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>(
                    "use_cloud" to true, "api_key" to key, "api_base_url" to server.baseUrl))
                open()
                val before = vm.resultBitmapLive.value
                stroke(32f)
                val mask = overlay()
                click(R.id.btnProcessBrush)
                if (key.isEmpty()) {
                    assertEquals(app.getString(R.string.tools_error_cleanup_failed), ShadowToast.getTextOfLatestToast())
                    assertSame(before, vm.resultBitmapLive.value)
                } else {
                    // the service's OpenCV result, not the local CriminisiInpaint copy
                    assertEquals(false, assertCleaned(mask))
                }
            }
        } finally {
            server.stop()
        }
    }

    /** Cloud clean-up with no reply from the service, and with a reply whose result is no image. */
    @Test
    fun cloudCleanUpWithNoReplyOrNoResultImageIsReported() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val url = "http://${server.address.address.hostAddress}:${server.address.port}"
        server.createContext("/") { exchange ->
            val reply = "{\"status\":200,\"data\":{\"image\":\"$url/result.png\"}}".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        for (running in listOf(true, false)) {
            if (!running) server.stop(0)
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>(
                "use_cloud" to true, "api_key" to "key", "api_base_url" to url))
            open()
            val before = vm.resultBitmapLive.value
            stroke(32f)
            click(R.id.btnProcessBrush)
            assertEquals(app.getString(R.string.tools_error_cleanup_failed), ShadowToast.getTextOfLatestToast())
            assertSame(before, vm.resultBitmapLive.value)
            assertEquals(false, vm.loadingLive.value)
        }
    }
}
