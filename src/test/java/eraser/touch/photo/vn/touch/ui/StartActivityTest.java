/*
 * Drives the home screen: the drawer items, the contact mail, the premium screen that opens by
 * itself, the update dialogs built from remote version values, the gallery, camera and collection
 * flows, and the exit dialog. Each case starts from the app's remote config defaults, with ads off
 * and FileProvider roots cleared. home() marks the premium screen as already shown, so cases that
 * don't concern it get no extra started intent. Permission results are fed in by calling
 * onRequestPermissionsResult directly, as the system would after its dialog.
 */
package eraser.touch.photo.vn.touch.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Map;

import app.ads.AdPreferences;
import app.util.PreferenceStore;
import eraser.touch.photo.vn.touch.ads.AdsActivity;
import eraser.touch.photo.vn.touch.ui.language.SettingLanguageActivity;
import eraser.touch.photo.vn.touch.ui.premium.PremiumActivity;
import eraser.touch.photo.vn.touch.ui.tools.ToolsActivity;
import vn.remove.photo.content.R;

/** The home screen, its drawer, gallery, camera, exit and update prompts. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        AdPreferences.INSTANCE.setAdsEnabled(app, false);
        // Reuses the other class's helper, because FileProvider caches its roots statically across
        // cases.
        SavedPhotoTest.clearFileProviderRoots();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StartActivity home() {
        // Without this flag the home screen starts the premium screen itself, as the premium case
        // shows, and that intent would come first when reading started intents.
        PreferenceStore.setShowPremium(app);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return home;
    }

    private static String next(Activity activity) {
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so a case can assert that no screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static Intent pick(StartActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertEditorOpens(StartActivity home, IntentForResult request, Intent data, Uri photo) {
        // Delivers the picker's result under the original request's code. Home must then start the
        // editor with the photo URI's string form in the image_action extra.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, data);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("image_action"));
    }

    @Test
    public void drawerItemsOpenTheirTargets() {
        StartActivity home = home();
        Intent language = pick(home, R.id.nav_change_lang);
        assertEquals(SettingLanguageActivity.class.getName(), language.getComponent().getClassName());
        // The from extra marks a menu visit; the language screen then returns home instead of
        // continuing the first-run flow.
        assertEquals("menu", language.getStringExtra("from"));
        assertEquals("market://details?id=" + app.getPackageName(), pick(home, R.id.nav_rate).getDataString());
        // Rating from the drawer is recorded at once, without any result from the store.
        assertTrue(PreferenceStore.hasRated(app));
        assertEquals(Intent.ACTION_VIEW, pick(home, R.id.nav_policy).getAction());
        Intent chooser = pick(home, R.id.nav_share_app);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        assertEquals(PremiumActivity.class.getName(), pick(home, R.id.nav_premium).getComponent().getClassName());
        assertEquals(AdsActivity.class.getName(), pick(home, R.id.nav_other).getComponent().getClassName());
    }

    @Test
    public void contactMailsOnlyWithNetwork() {
        StartActivity home = home();
        Intent mail = pick(home, R.id.nav_contact);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.email_address), mail.getDataString());
        // Checks only that the body contains the substring "84", not the whole body.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("84"));

        // With no active network, the contact item starts nothing and shows the network toast
        // instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(pick(home, R.id.nav_contact));
        assertEquals(app.getString(R.string.network_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumOpensByItselfOnceAndNeverForPremiumUsers() {
        // Built without home(), so the premium flag is not yet set. The premium screen is started
        // during setup, before any idle.
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent premium = shadowOf(first).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // Setting up the premium screen is what records that it was shown, so the second home
        // launch starts nothing.
        Robolectric.buildActivity(PremiumActivity.class, premium).setup();
        // Clears what the first launch queued, so the null below can only come from the second
        // launch.
        shadowOf(first).clearNextStartedActivities();
        assertNull(next(Robolectric.buildActivity(StartActivity.class).setup().get()));

        PreferenceStore.setPremiumUser(app, true);
        StartActivity paid = home();
        NavigationView nav = paid.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_premium).isVisible());
        // For a premium user the drawer item is hidden and the icon is INVISIBLE, which keeps its
        // space, rather than GONE.
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.imgPremium).getVisibility());
    }

    @Test
    public void updateBelowMinimumIsForced() {
        // Together with the next case, these values bracket the installed version: below 85, but
        // not below 84.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("minimum_version", 85, "current_version", 90));
        StartActivity home = home();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(View.GONE, update.findViewById(R.id.laterButton).getVisibility());
        update.findViewById(R.id.updateButton).performClick(); // no store app here: nothing opens
        // On a forced update, close finishes home rather than just dismissing the dialog.
        update.findViewById(R.id.closeButton).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateBelowCurrentIsOptional() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("minimum_version", 84, "current_version", 85));
        StartActivity home = home();
        Dialog update = ShadowDialog.getLatestDialog();
        // Later only dismisses the dialog, and home stays open.
        update.findViewById(R.id.laterButton).performClick();
        idle();
        assertFalse(update.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void galleryPickReachesEditorBeforeAndAfterThePermission() {
        StartActivity home = home();
        home.findViewById(R.id.llGallery).performClick();
        // Without media access, the gallery tap makes a permission request, which also shows up in
        // the for-result queue under code 105.
        assertEquals(105, shadowOf(home).getNextStartedActivityForResult().requestCode);

        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES);
        // After the grant is held and reported, home starts the picker with code 101.
        home.onRequestPermissionsResult(105, new String[]{READ_MEDIA_IMAGES}, new int[]{PERMISSION_GRANTED});
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        assertEditorOpens(home, request, new Intent().setData(photo), photo);

        // Access is now held, so a second tap goes straight to an ACTION_OPEN_DOCUMENT picker
        // under the same code 101, with no permission step.
        home.findViewById(R.id.llGallery).performClick();
        request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals(101, request.requestCode);
        assertEditorOpens(home, request, new Intent().setData(photo), photo);
    }

    @Test
    public void cameraPhotoReachesEditorAfterBothPermissions() throws Exception {
        StartActivity home = home();
        home.findViewById(R.id.llCamera).performClick();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // The camera asks for camera and media access in a single request, in this order.
        assertArrayEquals(new String[]{CAMERA, READ_MEDIA_IMAGES}, asked);
        assertEquals(104, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // One denial out of the two is enough to stop, so no capture intent follows.
        home.onRequestPermissionsResult(104, asked, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(asked);
        home.onRequestPermissionsResult(104, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        // The capture intent carries the destination URI. Three bytes are written there as a
        // camera app would, and because the result data is null the editor must receive this same
        // URI.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertEditorOpens(home, request, null, output);
    }

    @Test
    public void collectionOpensAfterTheReadPermission() {
        StartActivity home = home();
        home.findViewById(R.id.llCollection).performClick();
        // The collection asks for media access with code 102 and opens only once the grant is
        // reported.
        assertEquals(102, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(102, new String[]{READ_MEDIA_IMAGES}, new int[]{PERMISSION_GRANTED});
        assertEquals(CollectionActivity.class.getName(), next(home));
    }

    @Test
    public void backShowsExitDialogThatLeavesOnBackOrTap() {
        // Runs the same flow twice: once leaving with back inside the dialog, once with the
        // tap-again text.
        for (boolean tap : new boolean[]{false, true}) {
            StartActivity home = home();
            home.onBackPressed();
            idle();
            // The exit dialog is home's first fragment, and its Dialog is read from the
            // DialogFragment.
            Dialog exit = ((DialogFragment) home.getSupportFragmentManager().getFragments().get(0)).getDialog();
            assertTrue(exit.isShowing());
            // Showing the dialog does not finish home by itself.
            assertFalse(home.isFinishing());
            if (tap) {
                exit.findViewById(R.id.tvTapAgainToExit).performClick();
            } else {
                exit.onBackPressed();
            }
            idle();
            assertTrue(home.isFinishing());
        }
    }
}
