package v1;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Edge-to-edge window helpers: the content is laid out behind the system bars, and views that
 * must stay clear of them are moved by the bars' insets.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /** Lays the content out behind transparent status and navigation bars. */
    public static void enableEdgeToEdge(Activity activity) {
        Window window = activity.getWindow();
        // Content then draws under the bars; views must take the insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // Without clear bar colours the bars would paint over content laid out beneath them.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /** Dark status bar icons, readable over the light screens. */
    public static void setupStatusBar(Activity activity) {
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightStatusBars(true);
    }

    /** Adds the inset to the view's bottom padding. */
    public static void applyBottomInset(View view, int bottomInset) {
        // Adds to the current padding, so each call stacks another inset.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + bottomInset);
    }

    /** The navigation bar's height, from the system's dimension (the window has no insets yet). */
    public static int getBottomInset(Activity activity) {
        // getIdentifier returns 0 when the system defines no such dimension, and the inset is then
        // 0.
        int resId = activity.getResources()
                .getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
