/*
 * Mutable record pairing a Bitmap with a bounding Rect, an optional outline Path, an integer type
 * and a selection flag that starts false.
 */
package eraser.touch.photo.vn.touch.data

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect

data class AITarget(
    var box: Rect,
    var lassoLine: Path?,
    var origin: Bitmap,
    var type: Int,
    var isSelected: Boolean = false
)
