/*
 * Exercises the saved-results collection and the share screen against a Robolectric media store.
 * Each case saves small fake images through the media provider into Pictures subfolders, then
 * opens the screens on the resulting file path. Setup registers the provider, points external
 * storage at the public directories, turns ads off and clears FileProvider's cached roots. The
 * click and dialog helpers drain the main looper afterwards, so started intents and stored
 * preferences can be checked right away.
 */
package eraser.touch.photo.vn.touch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import app.ads.AdPreferences;
import app.util.PreferenceStore;
import mediastore.MediaStoreProvider;
import vn.remove.photo.content.R;

/** The collection of saved results and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class SavedPhotoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** FileProvider keeps its roots in a static cache; each test has new app directories. */
    static void clearFileProviderRoots() {
        try {
            // sCache is a private static field, so it is reached by reflection. Clearing it drops
            // roots that were built from an earlier case's directories.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails at setup, rather than later with a path that
            // resolves wrongly.
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        AdPreferences.INSTANCE.setAdsEnabled(app, false);
        // MediaStore content URIs use the media authority, so registering the provider under it
        // routes the inserts and queries below to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // On a device the public directories lie in external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        clearFileProviderRoots();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a picture through the media store as ToolsViewModel.saveImage does; returns its path. */
    private String save(String folder) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "result.jpg");
        // The relative path picks the subfolder, for example Pictures/Remove Content. The
        // collection lists only one folder, as the first case shows.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Three bytes are enough; the share case reads the same count back through the file
            // provider.
            out.write(new byte[]{1, 2, 3});
        }
        // The path is rebuilt from the public Pictures directory plus the folder and file name,
        // for example .../Pictures/Remove Content/result.jpg. The screens receive this path, not
        // the content URI.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                folder + "/result.jpg").getAbsolutePath();
    }

    private ShareActivity share(String path) {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("imageSaveLocation", path);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        idle();
        return share;
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void collectionOpensSavedResultAndDropsItOnceDeletedThere() throws Exception {
        // Two saves in different folders. Only the Remove Content one should be listed, which
        // gives the count of one below.
        String path = save("Remove Content");
        save("Other");
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        idle();
        RecyclerView grid = collection.findViewById(R.id.rvCollection);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The share screen is opened for a result, which is how the collection learns to refresh
        // when it comes back.
        IntentForResult open = shadowOf(collection).getNextStartedActivityForResult();
        assertEquals(path, open.intent.getStringExtra("imageSaveLocation"));

        // Built from the exact intent the collection sent, so the file the share screen deletes is
        // the one the grid showed.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open.intent).setup().get();
        click(share, R.id.btnDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deletion must remove both the file and its media row. The query matches the DATA column
        // against the saved path.
        assertFalse(new File(path).exists());
        try (Cursor rows = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null)) {
            assertEquals(0, rows.getCount());
        }
        assertTrue(share.isFinishing());
        // Robolectric does not pass results between activities by itself. Handing the share
        // screen's result code back is what makes the collection reload and show its empty view.
        shadowOf(collection).receiveResult(open.intent, shadowOf(share).getResultCode(), null);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void shareSendsTheSavedFileThroughTheFileProvider() throws Exception {
        ShareActivity share = share(save("Remove Content"));
        Intent chooser = click(share, R.id.btnShare);
        // The chooser wraps the real send intent in EXTRA_INTENT, and the shared URI sits in that
        // inner intent.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus .fileProvider, so the provider declared in the
        // manifest must use that authority.
        assertEquals(app.getPackageName() + ".fileProvider", stream.getAuthority());
        try (InputStream in = resolver.openInputStream(stream)) {
            // Reading three bytes through the content URI shows that the provider maps it back to
            // the saved file in this case's directories.
            assertEquals(3, in.available());
        }
    }

    @Test
    public void homeAndPromoLinks() throws Exception {
        ShareActivity share = share(save("Remove Content"));
        // Each promo view opens its own market listing, and the package names are fixed.
        assertEquals("market://details?id=eraser.touch.photo.vn.touch.objectremover",
                click(share, R.id.tvAdMagic).getDataString());
        assertEquals("market://details?id=eraser.touch.photo.vn.touch.background",
                click(share, R.id.tvAdBackground).getDataString());
        // Home starts the home screen and finishes the share screen.
        assertEquals(StartActivity.class.getName(), click(share, R.id.btnHome).getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void backAsksForRatingUntilLaterOrRated() throws Exception {
        String path = save("Remove Content");
        ShareActivity later = share(path);
        later.onBackPressed();
        // First pass: "later" on the rating dialog stores the later flag and closes the screen
        // without opening the store.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PreferenceStore.isRateLater(app));
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());

        // Clears the flag so the next share screen asks again.
        PreferenceStore.setRateLater(app, false);
        ShareActivity rate = share(path);
        rate.onBackPressed();
        // Rating opens this app's listing and records the rating, but the screen stays open. The
        // next back then closes it at once, because the app is rated.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(PreferenceStore.hasRated(app));
        assertFalse(rate.isFinishing());
        rate.onBackPressed();
        assertTrue(rate.isFinishing());
    }
}
