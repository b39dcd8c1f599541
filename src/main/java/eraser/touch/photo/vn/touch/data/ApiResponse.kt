/*
 * Response wrapper pairing an integer status with a non-null DataAPI payload.
 */
package eraser.touch.photo.vn.touch.data

data class ApiResponse(
    val status: Int,
    val data: DataAPI
)
