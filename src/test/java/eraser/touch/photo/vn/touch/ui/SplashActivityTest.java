/*
 * Launches the splash screen under different stored states and checks which screen it starts. A
 * fresh install gets the language picker. Once the language is set and the tutorial has been shown
 * but media access is missing, it gets the permission screen. With all three met, it goes home.
 * Every launch must also finish the splash.
 */
package eraser.touch.photo.vn.touch.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceStore;
import eraser.touch.photo.vn.touch.ui.language.SettingLanguageActivity;
import eraser.touch.photo.vn.touch.ui.permission.PermissionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch routes to the first unmet step. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drains posted work, so a routing decision made after setup is seen before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallAsksForTheLanguage() {
        assertEquals(SettingLanguageActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withoutStorageAccessAsksForIt() {
        // Both earlier steps are marked done, so only the missing media permission decides the
        // route.
        PreferenceStore.markLanguageSet(app);
        PreferenceStore.setTutorialShown(app);
        assertEquals(PermissionActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withAllStepsDoneOpensHome() {
        PreferenceStore.markLanguageSet(app);
        PreferenceStore.setTutorialShown(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(StartActivity.class.getName(), launch().getComponent().getClassName());
    }
}
