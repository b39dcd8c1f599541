package pl.lbsoftware.talveria

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CriminisiInpaintTest {

    /** Every pixel a colour of its own; the mask is white over x 10..19, y 12..21 of a 32x32 image. */
    private val image = bitmap(32) { x, y -> Color.rgb(x * 8, y * 8, 100) }
    private val mask = bitmap(32) { x, y -> if (x in 10..19 && y in 12..21) Color.WHITE else Color.BLACK }

    private fun bitmap(size: Int, colour: (Int, Int) -> Int) =
        Bitmap.createBitmap(IntArray(size * size) { colour(it % size, it / size) }, size, size, Bitmap.Config.ARGB_8888)

    @Test
    fun fillsOnlyMaskedPixelsAndFromUnmaskedOnes() {
        val out = CriminisiInpaint.getInstance().inpaint(image, mask)
        val known = HashSet<Int>()
        for (y in 0 until 32) for (x in 0 until 32) {
            if (mask.getPixel(x, y) == Color.BLACK) {
                assertEquals(image.getPixel(x, y), out.getPixel(x, y))
                known.add(image.getPixel(x, y))
            }
        }
        for (y in 12..21) for (x in 10..19) assertTrue(out.getPixel(x, y) in known)
    }

    @Test
    fun givesNullWhenItCannotFill() {
        assertNull(CriminisiInpaint.getInstance().inpaint(image, bitmap(31) { _, _ -> Color.WHITE }))
        // no 9x9 patch free of the mask to copy from
        assertNull(CriminisiInpaint.getInstance().inpaint(image, bitmap(32) { x, _ -> if (x % 8 == 0) Color.WHITE else Color.BLACK }))
    }
}
