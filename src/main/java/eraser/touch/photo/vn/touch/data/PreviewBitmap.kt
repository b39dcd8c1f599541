/*
 * Names a mask and its origin, with a detection flag and an optional AITarget list that defaults
 * to null.
 */
package eraser.touch.photo.vn.touch.data

data class PreviewBitmap(
    val maskName: String,
    val originName: String,
    val isDetect : Boolean = false,
    var listAiObj : MutableList<AITarget>? = null
)
