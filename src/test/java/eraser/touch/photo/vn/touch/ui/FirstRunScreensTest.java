/*
 * Walks the first-run screens one at a time: each case launches a single activity with an optional
 * "from" extra, clicks through it, and checks the stored preferences and the intent the screen
 * started. Whether the language and get-started screens lead to the permission screen or to home
 * depends on whether READ_MEDIA_IMAGES has been granted on the shadow application. A "menu" origin
 * sends the language screen home and makes the intro close without opening anything.
 */
package eraser.touch.photo.vn.touch.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import app.util.ImagePicker;
import app.util.PreferenceStore;
import eraser.touch.photo.vn.touch.ui.language.SettingLanguageActivity;
import eraser.touch.photo.vn.touch.ui.permission.PermissionActivity;
import eraser.touch.photo.vn.touch.ui.start.GetStartedActivity;
import locale.Language;
import vn.remove.photo.content.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language, intro, get started and storage permission, and where each leads. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void remoteConfig() {
        // Gives every remote key its XML default before any screen is built.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T launch(Class<T> type, String from) {
        // A null from still adds the extra, with a null value. The cases below show that this path
        // behaves as the first-run flow.
        T activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra("from", from))
                .setup().get();
        // Setup can post work to the main looper. Idling lets that work run before the case reads
        // views or started intents.
        idle();
        return activity;
    }

    /** Clicks the view and returns the screen it opened (null for none). */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // getNextStartedActivity takes the next unread started intent, so each click is judged by
        // what it started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        // Compares class names because a started intent names its target by component, not by
        // Class object.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedThenTheIntroOpens() {
        SettingLanguageActivity screen = launch(SettingLanguageActivity.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.confirmButton).getVisibility());
        RecyclerView list = screen.findViewById(R.id.languageList);
        // The language's position field is its adapter row. Clicking that row's view selects it
        // before the confirm click.
        list.findViewHolderForAdapterPosition(Language.Vietnamese.position).itemView.performClick();
        Intent next = click(screen, R.id.confirmButton);
        assertTrue(PreferenceStore.isLanguageSet(app));
        assertEquals("vi", PreferenceStore.getLanguage(app));
        assertOpens(TutorialActivity.class, next);
        assertTrue(screen.isFinishing());
        // Building the intro from the intent just started checks that the stored language becomes
        // the locale of the next screen's resources.
        Activity intro = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        assertEquals("vi", intro.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void languageAfterTheIntroGoesToPermissionOrHome() {
        // With the tutorial already marked shown, confirming a language skips the intro. Media
        // access is not yet granted, so the permission screen opens.
        PreferenceStore.setTutorialShown(app);
        assertOpens(PermissionActivity.class,
                click(launch(SettingLanguageActivity.class, null), R.id.confirmButton));
        // Once the shadow app holds the media permission, the same confirm click leads home
        // instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertOpens(StartActivity.class,
                click(launch(SettingLanguageActivity.class, null), R.id.confirmButton));
    }

    @Test
    public void languageFromTheMenuGoesBackHome() {
        Intent next = click(launch(SettingLanguageActivity.class, "menu"), R.id.confirmButton);
        assertOpens(StartActivity.class, next);
        // Checked as a bit mask, because other flags may also be set on the intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void introPagesThroughThenGetStartedOpens() {
        TutorialActivity intro = launch(TutorialActivity.class, null);
        // Just opening the intro marks it as shown.
        assertTrue(PreferenceStore.isTutorialShown(app));
        ViewPager pager = intro.findViewById(R.id.viewPager);
        int pages = pager.getAdapter().getCount();
        // Needs at least two pages so that the loop below performs a real page turn.
        assertTrue(pages >= 2);
        for (int page = 1; page < pages; page++) {
            // Before the last page the skip view turns the page and starts nothing. With 3 pages,
            // for example, the loop clicks twice and lands on pages 1 and then 2.
            assertNull(click(intro, R.id.tvSkip));
            assertEquals(page, pager.getCurrentItem());
        }
        TextView button = intro.findViewById(R.id.tvSkip);
        // On the last page the same view reads as the start label.
        assertEquals(intro.getString(R.string.tv_start), button.getText().toString());
        assertOpens(GetStartedActivity.class, click(intro, R.id.tvSkip));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introFromTheMenuJustCloses() {
        TutorialActivity intro = launch(TutorialActivity.class, "menu");
        ViewPager pager = intro.findViewById(R.id.viewPager);
        // Jumps straight to the last page, so the next click is the one that opens get-started in
        // the first-run flow.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // From the menu, that last click starts nothing and only finishes the intro.
        assertNull(click(intro, R.id.tvSkip));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void getStartedAsksForAccessOrOpensHome() {
        // No media access yet, so get-started leads to the permission screen.
        assertOpens(PermissionActivity.class,
                click(launch(GetStartedActivity.class, null), R.id.btnStart));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertOpens(StartActivity.class, click(launch(GetStartedActivity.class, null), R.id.btnStart));
    }

    @Test
    public void permissionRefusedStaysAndGrantedOpensHome() {
        PermissionActivity screen = launch(PermissionActivity.class, null);
        click(screen, R.id.btnAllowPermission);
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The results below are fed back with the same code and permissions the screen asked for,
        // as the system would.
        assertEquals(ImagePicker.PERMISSION_STORAGE, request.requestCode);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and leaves the screen open, so the user can ask again.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // Grants the permission on the shadow application too, so the app's state agrees with the
        // GRANTED result passed next.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpens(StartActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
