/*
 * Image payload: an image string, integer width and height, and two Long timestamps.
 */
package eraser.touch.photo.vn.touch.data

data class DataAPI(
    val completed_at: Long,
    val created_at: Long,
    val image: String,
    val image_height: Int,
    val image_width: Int
)
