/*
 * Adds an activity extension that sets a solid status bar color.
 */
package app.util

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

object StatusBarUtil {

    fun AppCompatActivity.applyStatusBarColor(colorRes: Int) {
        // Without this flag, and with translucency left on, the assigned color is not drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(this, colorRes)
    }
}
