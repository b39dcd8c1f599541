package eraser.touch.photo.vn.touch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the manifest's launcher activity in Robolectric as Android
 * would on a fresh install, follows every screen it opens, prints the route and saves a PNG of the
 * last screen to target/start/screen.png. Not a test (its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StringBuilder route = new StringBuilder();
        Activity last = null;
        // Stops when a screen starts no other, or after 10 screens, so a loop of screens cannot
        // run forever.
        for (int step = 0; intent != null && step < 10; step++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            last = Robolectric.buildActivity(type, intent).setup().get();
            route.append(step == 0 ? "" : " -> ").append(type.getSimpleName());
            // Posted work such as a delayed navigation runs here, so the screen it starts can be
            // read next.
            shadowOf(Looper.getMainLooper()).idle();
            // Null when this screen started nothing, which ends the route.
            intent = shadowOf(last).getNextStartedActivity();
        }
        System.out.println("Screens reached: " + route);

        View root = last.getWindow().getDecorView();
        // Needs a laid-out window: a zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/start/screen.png");
        // The result is not checked because mkdirs returns false when the folder already exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen (" + last.getClass().getSimpleName() + ") saved to " + png);
    }
}
