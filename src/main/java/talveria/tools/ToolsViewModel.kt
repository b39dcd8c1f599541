/*
 * Holds the editing state for one photo and runs the removal jobs on it. It loads a picked image
 * into a full result bitmap plus a capped preview. It then erases masked areas either on the
 * device with OpenCV (Telea inpainting or the Criminisi inpainter) or by uploading the image and
 * mask to a cloud endpoint, and it saves the result to the shared Pictures collection. Every job
 * runs in a coroutine on Dispatchers.Default, publishes through LiveData with postValue, and
 * launches its onComplete callback on Main. The result bitmap is the shared state: initBitmaps
 * must fill it before the cleanup methods or saveImage have anything to work on, and two
 * SharedPreferences files keep a per-session process counter and the credit balance that saving
 * may reduce.
 */
package talveria.tools

import android.app.ActivityManager
import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import eraser.touch.photo.vn.touch.data.ApiResponse
import eraser.touch.photo.vn.touch.data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import network.ApiClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.imgproc.Imgproc
import org.opencv.photo.Photo
import pl.lbsoftware.talveria.CriminisiInpaint
import vn.remove.photo.content.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ExecutionException
import kotlin.random.Random

/**
 * Registers itself with the CriminisiInpaint singleton at construction, so that singleton holds a
 * reference to the latest instance created.
 */
class ToolsViewModel(application: Application) : BaseViewModel(application), InpaintListener {

    private val stepData = MutableLiveData<Int>()
    private val creditsData : MutableLiveData<Int> = MutableLiveData()
    val processPerCreditData : MutableLiveData<Int> = MutableLiveData()

    private val resetActionData : MutableLiveData<Int> = MutableLiveData()

    /**
     * When true, the next deductCredit call takes a credit whatever the quality; deductCredit
     * clears it again on every call.
     */
    private var chargePending = false

    /**
     * Keeps saveImage calls from overlapping; it is set on the caller's thread before the
     * coroutine starts and cleared in that coroutine's finally block.
     */
    private var saveInProgress = false

    /**
     * Holds free_process_per_session, raised once per cleanUp call and once per cloud outcome, and
     * process_per_credit, which resetProcessPerCredit sets back to zero.
     */
    private val sharedPrefs: SharedPreferences = application.getSharedPreferences("analyst_data", Context.MODE_PRIVATE)
    var adAllowed : Boolean = true

    private val _loading = MutableLiveData(false)
    private val loading: LiveData<Boolean> = _loading

    /**
     * deductCredit charges a credit whenever this differs from 100.
     */
    private var imageQuality = 100
    /**
     * Appended to every name that generateFileName builds.
     */
    private var fileExtension = ".jpg"

    private val _resultBitmap = MutableLiveData<Bitmap?>()
    private val resultBitmap: LiveData<Bitmap?> = _resultBitmap

    private val _previewBitmap = MutableLiveData<Bitmap?>()
    private val previewBitmap: LiveData<Bitmap?> = _previewBitmap

    /**
     * Tracks the image the mask is drawn over: initBitmaps fills it with the preview and
     * applyResultBitmap replaces it with each cleaned result.
     */
    private val maskCloudData = MutableLiveData<Bitmap?>()
    private val maskCloud: LiveData<Bitmap?> = maskCloudData

    val saveImagePath = MutableLiveData<String?>()

    private val _error = MutableLiveData<String?>()
    private val error: LiveData<String?> = _error

    private val _progress = MutableLiveData<Int?>()
    private val progress: LiveData<Int?> = _progress

    var scaleFactor = 1f
    /**
     * Launches that add this job to their context become its children instead of viewModelScope's,
     * so onCleared has to cancel it to stop them.
     */
    private val viewModelJob = SupervisorJob()

    /**
     * Read from Firebase Remote Config on each access, so an activated change takes effect without
     * recreating the view model.
     */
    val isCloudUsed: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("use_cloud")

    val apiKey: String
        get() = FirebaseRemoteConfig.getInstance().getString("api_key")

    val loadingLive : LiveData<Boolean>
        get() = loading

    val maskCloudLive: LiveData<Bitmap?>
        get() = maskCloud

    val errorLive: LiveData<String?>
        get() = error

    val resultBitmapLive: LiveData<Bitmap?>
        get() = resultBitmap

    val previewBitmapLive: LiveData<Bitmap?>
        get() = previewBitmap

    val progressLive: LiveData<Int?>
        get() = progress

    var zoom = 0f
    /**
     * Always twice the current zoom, recomputed on every read.
     */
    val maxZoom: Float
        get() = zoom * 2
    var maxWidth = 0
    var maxHeight = 0
    var currentTool = 0
    private var maxModeEnabled = true

    fun setMaxMode(enabled: Boolean) {
        maxModeEnabled = enabled
    }

    init {
        CriminisiInpaint.getInstance().setListener(this)
    }

    /**
     * Holds the integer credits balance and the show_dialog flag.
     */
    private var creditPrefs: SharedPreferences = getApplication<Application>().getSharedPreferences("credits", Context.MODE_PRIVATE)

    /**
     * Returns total device RAM in mebibytes (bytes divided by 1,048,576); only the max-mode log
     * line uses it.
     */
    private fun getTotalMemory() : Long {
        val context = getApplication<Application>()
        val mi: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)

        return mi.totalMem / 0x100000
    }

    override fun onCleared() {
        super.onCleared()
        if (viewModelJob.isActive) {
            viewModelJob.cancel()
        }
    }

    /**
     * Counts one use before any inpainting happens, then hands off to cleanUpOpenCv, which starts
     * its own coroutine; the masks are passed in cleanUpOpenCv's (maskCloud, maskOpenCV) order.
     */
    fun cleanUp(maskOpenCv: Bitmap, maskCloud: Bitmap, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.Default + viewModelJob) {
            val totalUsed = sharedPrefs.getInt("free_process_per_session", 0)
            sharedPrefs.edit().putInt("free_process_per_session", totalUsed + 1).apply()

            cleanUpOpenCv(maskCloud, maskOpenCv, onComplete)
        }
    }

    /**
     * Makes the network call before any flow exists, so collecting the returned flow never repeats
     * the request; a successful reply without a body counts as an error and carries its status
     * code.
     */
    private suspend fun requestCloudCleanup(image: MultipartBody.Part, mask: MultipartBody.Part): Flow<Resource<ApiResponse>> {
        val repository = ApiClient.getApiService()
        val response = try {
            repository.cleanUp(image, mask, apiKey)
        } catch (e: IOException) {
            // No reply at all (offline or unreachable) is reported like a refused request.
            return flow { emit(Resource.DataError<ApiResponse>(-1)) }.flowOn(Dispatchers.Default)
        }
        val body = response.body()

        return if (response.isSuccessful && body != null) {
            flow { emit(Resource.Success(body)) }.flowOn(Dispatchers.Default)
        } else {
            flow { emit(Resource.DataError<ApiResponse>(response.code())) }.flowOn(Dispatchers.Default)
        }
    }

    /**
     * Returns quietly, without touching loading or calling onComplete, when there is no result
     * bitmap yet. Otherwise the image and mask are each fitted inside 1080x1920 and PNG-encoded,
     * so the scaled mask lines up with the scaled image only when both share the same aspect
     * ratio.
     */
    fun cleanUpWithCloud(mask: Bitmap, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.Default + viewModelJob) {
            val bitmap = resultBitmapLive.value ?: return@launch
            _loading.postValue(true)
            // For example, a 4000x3000 image gives ratio max(4000/1080, 3000/1920) ≈ 3.70 and is
            // sent as 1080x810.
            val cropBitmap = scaleBitmap(bitmap, 1080, 1920)
            val fittedMask = scaleBitmap(mask, 1080, 1920)

            val imgStream = ByteArrayOutputStream()
            cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, imgStream)
            val maskStream = ByteArrayOutputStream()
            fittedMask.compress(Bitmap.CompressFormat.PNG, 100, maskStream)
            // This launch uses only Dispatchers.Default, so it is a child of viewModelScope rather
            // than of viewModelJob.
            viewModelScope.launch(Dispatchers.Default) {
                val imgPart = MultipartBody.Part.createFormData("image_file", "image.png", imgStream.toByteArray().toRequestBody("image/png".toMediaType()))
                val maskPart = MultipartBody.Part.createFormData("mask_file", "mask.png", maskStream.toByteArray().toRequestBody("image/png".toMediaType()))
                // Only one value is emitted: Success with the body, or DataError with the HTTP
                // status code (-1 when no reply came).
                val requestFlow = requestCloudCleanup(imgPart, maskPart)

                requestFlow.collect {
                    if (it.data != null) {
                        Log.d("xxx", "cleanUpCloudSuccess: ${it.data}")
                        // The cleaned image is fetched by URL with Glide into a CustomTarget, so
                        // completion comes through the three target callbacks and not through this
                        // coroutine.
                        val imgUrl = it.data!!.data.image
                        Glide.with(getApplication<Application>()).asBitmap().load(imgUrl).into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(res: Bitmap, trans: Transition<in Bitmap>?) {
                                _loading.postValue(false)
                                // Publishes the downloaded bitmap as both the result and the mask
                                // base before onComplete runs.
                                applyResultBitmap(res)
                                viewModelScope.launch(Dispatchers.Main) {

                                    // The session counter goes up on every outcome: a loaded
                                    // image, a cleared or failed load, or a failed request.
                                    sharedPrefs.edit().putInt("free_process_per_session", sharedPrefs.getInt("free_process_per_session", 0) + 1)
                                        .apply()

                                    onComplete(true)
                                }
                            }

                            // Also reports true, although no new bitmap is applied.
                            override fun onLoadCleared(placeholder: Drawable?) {
                                _loading.postValue(false)
                                viewModelScope.launch(Dispatchers.Main) {
                                    sharedPrefs.edit().putInt("free_process_per_session", sharedPrefs.getInt("free_process_per_session", 0) + 1)
                                        .apply()

                                    onComplete(true)
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                _loading.postValue(false)
                                viewModelScope.launch(Dispatchers.Main) {
                                    sharedPrefs.edit().putInt("free_process_per_session", sharedPrefs.getInt("free_process_per_session", 0) + 1)
                                        .apply()

                                    onComplete(false)
                                }
                            }
                        })
                    } else {
                        // A DataError carries no data, so this branch handles both HTTP failures
                        // and the -1 no-reply case.
                        _loading.postValue(false)
                        Log.d("xxx", "cleanUpCloudErr: " + it.status)
                        viewModelScope.launch(Dispatchers.Main) {
                            sharedPrefs.edit().putInt("free_process_per_session", sharedPrefs.getInt("free_process_per_session", 0) + 1)
                                .apply()

                            onComplete(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only ever shrinks, keeping the aspect ratio; the larger of the two overflow ratios decides
     * the size, and the false filter flag turns off bilinear filtering.
     */
    private fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int) : Bitmap {
        if (bitmap.width > width || bitmap.height > height) {
            val ratio = maxOf(bitmap.width.toFloat() / width, bitmap.height.toFloat() / height)
            return Bitmap.createScaledBitmap(bitmap, (bitmap.width / ratio).toInt(), (bitmap.height / ratio).toInt(),false)
        }
        // If the image is smaller, return the original
        return bitmap
    }

    /**
     * When there is no result bitmap, it skips all processing but still posts progress 100 and
     * calls onComplete(true). Otherwise the cloud mask is shrunk with the same rule as the image,
     * turned into one channel, and thresholded for the contour search.
     */
    fun cleanUpOpenCv(maskCloud: Bitmap, maskOpenCV: Bitmap, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.Default + viewModelJob) {
            resultBitmapLive.value?.let { bitmap->
                val resized = downscaleForDevice(bitmap)
                val mask = Mat()
                Utils.bitmapToMat(downscaleForDevice(maskCloud), mask)
                Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGR2GRAY)
                val binaryMask = Mat()
                // Only pixels brighter than 127 survive: a gray value of 128 becomes 255 and 127
                // becomes 0.
                Imgproc.threshold(mask, binaryMask, 127.0, 255.0, Imgproc.THRESH_BINARY)

                // Size of the largest contour found in the binary mask
                val contours = java.util.ArrayList<MatOfPoint>()
                val hierarchy = Mat()
                Imgproc.findContours(binaryMask, contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE)
                binaryMask.release()
                hierarchy.release()
                // Ends up as the largest point count (rows times cols of each MatOfPoint) among
                // the contours, and it only feeds the max-mode log line.
                var largestContour = 0.0
                for (contour in contours) {
                    if (contour.size().area() > largestContour) {
                        largestContour = contour.size().area()
                    }
                }

                // This branch uses the separate brush mask and the Criminisi inpainter, and it
                // turns the loading flag off before the inpaint runs rather than after.
                if (!maxModeEnabled) {
                    // Not max mode enabled
                    _loading.postValue(false)
                    val brushResized = downscaleForDevice(maskOpenCV)
                    // A null return is reported as the old-device error string, and the result
                    // bitmap is left as it was.
                    val outputBitmap = CriminisiInpaint.getInstance().inpaint(resized, brushResized)
                    // Gives cancellation of viewModelJob a chance to stop the job here, then waits
                    // 200 ms before publishing.
                    yield()
                    delay(200)

                    if (outputBitmap == null) {
                        _error.postValue(getApplication<Application>().getString(R.string.error_cant_process_old_device))
                    } else {
                        applyResultBitmap(outputBitmap)
                    }
                } else {  // Max mode enabled
                    Log.d("xxx", "cleanUpOpenCvMax: $largestContour + mem: ${getTotalMemory()}")
                    _loading.postValue(true)
                    val src = Mat()
                    Utils.bitmapToMat(resized, src)
                    // The progress steps are fixed at 33, 66 and finally 100 and do not measure
                    // how far the inpaint has actually got.
                    _progress.postValue(33)

                    // Inpainting needs a source image without alpha
                    Imgproc.cvtColor(src, src, Imgproc.COLOR_RGBA2RGB)
                    val output = Mat(src.rows(), src.cols(), src.type())

                    _progress.postValue(66)

                    // The Telea radius is 25 pixels from API 26 up and 15 below. The gray mask,
                    // not the thresholded one, is passed, and OpenCV repaints every nonzero pixel
                    // of it, so it must match src in size.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Photo.inpaint(src, mask, output, 25.0, Photo.INPAINT_TELEA)
                    }else {
                        Photo.inpaint(src, mask, output, 15.0, Photo.INPAINT_TELEA)
                    }

                    // Utils.matToBitmap fills ARGB_8888 or RGB_565 bitmaps, so the output is
                    // copied into an ARGB_8888 bitmap of the Mat's size.
                    val processed = Bitmap.createBitmap(output.cols(), output.rows(), Bitmap.Config.ARGB_8888)
                    Utils.matToBitmap(output, processed)
                    src.release()
                    output.release()
                    yield()
                    delay(200)
                    applyResultBitmap(processed)
                    _loading.postValue(false)
                }
                mask.release()
            }

            _progress.postValue(100)
            viewModelScope.launch(Dispatchers.Main) {
                onComplete(true)
            }
        }
    }

    /**
     * Sends the bitmap both as the visible result and as the base the next mask is drawn on.
     */
    private fun applyResultBitmap(bitmap: Bitmap) {
        _resultBitmap.postValue(bitmap)
        maskCloudData.postValue(bitmap)
    }

    /**
     * Decodes the URI by blocking on Glide, then publishes the result (cut down to 500 pixels on
     * API 26 and older) and a preview that also seeds maskCloudData. It reports false only when
     * the first decode fails.
     */
    fun initBitmaps(context: Context, uri: Uri, onComplete: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.Default + viewModelJob) {
            val originalBitmap = loadBitmapFromUri(uri)
            yield()
            if (originalBitmap == null) {
                viewModelScope.launch(Dispatchers.Main) {
                    onComplete(false)
                }
                return@launch
            }

            // VERSION_CODES.O is API 26, so 8.0 devices take the 500-pixel path too.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                _resultBitmap.postValue(downscaleForOldDevice(context, uri, originalBitmap))
            } else {
                _resultBitmap.postValue(originalBitmap)
            }

            // Load at most 1920x1080
            if (originalBitmap.width > 1920 || originalBitmap.height > 1080) {
                // The cap is landscape-shaped, so a 1080x1920 portrait gets ratio max(0.5625,
                // 1.78) ≈ 1.78 and loads as 607x1080.
                val ratio = maxOf(originalBitmap.width / 1920f, originalBitmap.height / 1080f)
                // Decodes the image again from the URI at the target size instead of scaling the
                // full bitmap in memory.
                val scaledBitmap = loadScaledBitmap(
                    context, uri,
                    (originalBitmap.width / ratio).toInt(),
                    (originalBitmap.height / ratio).toInt()
                )
                _previewBitmap.postValue(scaledBitmap)
                maskCloudData.postValue(scaledBitmap)
            } else {
                _previewBitmap.postValue(originalBitmap)
                maskCloudData.postValue(originalBitmap)
            }

            viewModelScope.launch(Dispatchers.Main) {
                onComplete(true)
            }
        }
    }

    /**
     * Blocks on submit().get(), so it has to run off the main thread. URIs containing
     * imageTaken.png skip both caches, so each call decodes the file's current contents; an
     * ExecutionException gives null, and other exceptions propagate.
     */
    private fun loadBitmapFromUri(uri: Uri): Bitmap? {
        return try {
            if (uri.toString().contains("imageTaken.png")) {
                Glide.with(getApplication<Application>()).asBitmap().load(uri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).submit().get()
            } else {
                Glide.with(getApplication<Application>()).asBitmap().load(uri).submit().get()
            }
        } catch (e: ExecutionException) {
            null
        }
    }

    /**
     * Uses the same cache rule as loadBitmapFromUri but has no catch, so a failed load throws out
     * of the calling coroutine.
     */
    private fun loadScaledBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        return if (uri.toString().contains("imageTaken.png")) {
            Glide.with(context).asBitmap().load(uri)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions().override(width, height)).submit().get()
        } else {
            Glide.with(context).asBitmap().load(uri).apply(RequestOptions().override(width, height)).submit().get()
        }
    }

    /**
     * A 4000x3000 source gives ratio max(8, 6) = 8 and loads as 500x375.
     */
    private fun downscaleForOldDevice(context: Context, imageUri: Uri, bitmap: Bitmap): Bitmap {
        if (bitmap.width > 500 || bitmap.height > 500) {
            val ratio = maxOf(bitmap.width / 500f, bitmap.height / 500f)
            return loadScaledBitmap(context, imageUri, (bitmap.width / ratio).toInt(), (bitmap.height / ratio).toInt())
        }
        return bitmap
    }

    /**
     * Above API 25 the box is 720 wide by 1080 high, otherwise 500x500, and scaling is filtered.
     * The local limits shadow the public maxWidth and maxHeight fields, which stay unchanged.
     */
    private fun downscaleForDevice(bitmap: Bitmap): Bitmap {
        val maxHeight = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) 1080 else 500
        val maxWidth = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) 720 else 500

        if (bitmap.width > maxWidth || bitmap.height > maxHeight) {
            val ratio = maxOf(bitmap.width / maxWidth.toFloat(), bitmap.height / maxHeight.toFloat())
            // For example, 4000x3000 gives ratio max(5.56, 2.78) ≈ 5.56 on newer devices and
            // becomes 720x540.
            return Bitmap.createScaledBitmap(bitmap, (bitmap.width / ratio).toInt(), (bitmap.height / ratio).toInt(), true)
        }
        return bitmap
    }

    fun refreshCredits() {
        creditsData.postValue(creditPrefs.getInt("credits", 0))
    }

    /**
     * Returns the stored flag before setting it to true, so the first call on a fresh install
     * returns false and later calls return true; the write runs in a coroutine after the read.
     */
    fun shouldShowDialog() : Boolean {
        val dialog = creditPrefs.getBoolean("show_dialog", false)
        viewModelScope.launch(Dispatchers.Default + viewModelJob) {
            creditPrefs.edit().putBoolean("show_dialog", true).apply()
        }
        return dialog
    }

    /**
     * resultBitmapLive must already hold a bitmap, because its width and height are read with !!
     * before the try block.
     */
    fun saveImage() {
        if (saveInProgress)
            return

        saveInProgress = true

        viewModelScope.launch(Dispatchers.Default + viewModelJob) {
            val fileName = generateFileName()
            // The folder is created in advance because below Android 10 the row stores an absolute
            // DATA path inside it.
            val storage = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Remove Content")
            if (!storage.exists()) {
                storage.mkdirs()
            }

            val imgFile = File(storage, fileName)
            val resolver = getApplication<Application>().contentResolver
            val imgCollection: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            val imgDetails = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.WIDTH, resultBitmapLive.value!!.width)
                put(MediaStore.MediaColumns.HEIGHT, resultBitmapLive.value!!.height)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Remove Content")
                } else {
                    @Suppress("DEPRECATION")
                    put(MediaStore.MediaColumns.DATA, imgFile.absolutePath)
                }
            }

            try {
                // insert returns null when the provider rejects the row, and in that case nothing
                // is written.
                val savedImgUri = resolver.insert(imgCollection, imgDetails)
                if (savedImgUri != null) {
                    resolver.openOutputStream(savedImgUri)?.use { os ->
                        resultBitmapLive.value?.let { bitmap ->
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                                resolver.delete(savedImgUri, null, null)
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                saveInProgress = false
            } finally {
                saveImagePath.postValue(imgFile.absolutePath)
                deductCredit()
                refreshCredits()
                saveInProgress = false
            }
        }
    }

    /**
     * Takes at most one credit per call and never lets the balance fall below zero; with
     * chargePending false and imageQuality at 100, nothing is charged.
     */
    private fun deductCredit() {
        if (chargePending) {
            var credit = creditPrefs.getInt("credits", 0)
            if (credit > 0) {
                credit -= 1
                creditPrefs.edit().putInt("credits", credit).apply()
            }
        } else if (imageQuality != 100) {
            // Deduct credit if quality is not high
            var credit = creditPrefs.getInt("credits", 0)
            if (credit > 0) {
                credit -= 1
                creditPrefs.edit().putInt("credits", credit).apply()
            }
        }
        chargePending = false
    }

    fun resetProcessPerCredit() {
        sharedPrefs.edit().putInt("process_per_credit", 0).apply()
    }

    /**
     * Unlike applyResultBitmap, this leaves maskCloudData unchanged.
     */
    fun updateResultBitmap(bitmap: Bitmap) {
        _resultBitmap.postValue(bitmap)
    }

    /**
     * From API 26 the name comes from the current instant formatted at a fixed UTC+7 offset; older
     * devices get a random number from 0 to 9998.
     */
    private fun generateFileName(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy_MM_dd_HHmmssms")
                .withZone(ZoneOffset.ofHours(7))
            "${formatter.format(Instant.now())}$fileExtension"
        } else {
            "${Random.nextInt(0, 9999)}$fileExtension"
        }
    }
}
