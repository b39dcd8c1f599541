/*
 * Decides which edges of a crop rectangle a touch grabs, then drags those edges after the finger.
 * detectHandles is called with the touch-down point and stores up to two edge indices. clampRect
 * is then called on each move to move those edges, keeping at least minSize between opposite edges
 * and holding the rectangle within 0..maxRight by 0..maxBottom. No shown method clears the
 * handles, so a selector keeps its choice for as long as it lives.
 */
package eraser.touch.photo.vn.touch.views

import android.graphics.Rect

// Edges are numbered 0 = left, 1 = top, 2 = right, 3 = bottom.
class CropHandleSelector(val tag: Int, private val maxRight: Int, private val maxBottom: Int) {
    /**
     * -1 means no edge is selected.
     */
    var firstHandle: Int = -1
        private set

    var secondHandle: Int = -1
        private set

    /**
     * Fills firstHandle first, then secondHandle. Once both are set, later calls are ignored, so
     * the earliest matching test in detectHandles wins.
     */
    private fun addHandle(edge: Int) {
        if (firstHandle == -1) {
            firstHandle = edge
        } else if (secondHandle == -1) {
            secondHandle = edge
        }
    }

    private fun adjustEdge(
        rect: Rect,
        edge: Int,
        x: Float,
        y: Float,
        minSize: Float
    ): Rect {
        // Moves one edge to the touch coordinate, unless that would bring it within minSize of the
        // opposite edge; then the edge is pinned minSize away. The rect is changed in place.
        // Example: with right = 200, minSize = 50 and x = 170, edge 0 gives 200 - 170 = 30, which
        // is not > 50, so left becomes 150.
        when (edge) {
            0 -> {
                rect.left = if ((rect.right - x) > minSize)
                    x.toInt()
                else
                    rect.right - minSize.toInt()
            }
            1 -> {
                rect.top = if ((rect.bottom - y) > minSize)
                    y.toInt()
                else
                    rect.bottom - minSize.toInt()
            }
            2 -> {
                rect.right = if ((x - rect.left) > minSize)
                    x.toInt()
                else
                    rect.left + minSize.toInt()
            }
            3 -> {
                rect.bottom = if ((y - rect.top) > minSize)
                    y.toInt()
                else
                    rect.top + minSize.toInt()
            }
        }
        return rect
    }

    fun clampRect(
        rect: Rect,
        x: Float,
        y: Float,
        minSize: Float
    ): Rect {
        var newRect = if (firstHandle != -1) adjustEdge(rect, firstHandle, x, y, minSize) else rect
        if (secondHandle != -1) {
            newRect = adjustEdge(newRect, secondHandle, x, y, minSize)
        }
        // Only the outer bounds are enforced here: left and top are raised to 0, and right and
        // bottom are capped at maxRight and maxBottom.
        if (newRect.left < 0) {
            newRect.left = 0
        }
        if (newRect.top < 0) {
            newRect.top = 0
        }
        if (newRect.right > maxRight) {
            newRect.right = maxRight
        }
        if (newRect.bottom > maxBottom) {
            newRect.bottom = maxBottom
        }
        return newRect
    }

    fun detectHandles(
        rect: Rect,
        x: Float,
        y: Float,
        margin: Float
    ) {
        // The corner tests run first, and each one fills both slots. A corner matches when the
        // touch is within margin of both edges, which includes points outside the rectangle.
        if (x <= rect.left + margin && y <= rect.top + margin) {
            addHandle(0)
            addHandle(1)
        }
        if (x >= rect.right - margin && y <= rect.top + margin) {
            addHandle(1)
            addHandle(2)
        }
        if (x >= rect.right - margin && y >= rect.bottom - margin) {
            addHandle(2)
            addHandle(3)
        }
        if (x <= rect.left + margin && y >= rect.bottom - margin) {
            addHandle(3)
            addHandle(0)
        }
        // The single-edge tests match only a 10-pixel band just inside each edge. They can fill
        // only the slots a corner left empty.
        if (x >= rect.left && x <= rect.left + 10.0f) {
            addHandle(0)
        }
        if (y >= rect.top && y <= rect.top + 10.0f) {
            addHandle(1)
        }
        if (x <= rect.right && x >= rect.right - 10.0f) {
            addHandle(2)
        }
        if (y <= rect.bottom && y >= rect.bottom - 10.0f) {
            addHandle(3)
        }
    }
}
