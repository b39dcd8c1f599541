package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Storage and camera permissions and the gallery and camera intents. Results come back to the
 * calling activity: 100 camera capture, 101 gallery pick; permissions 102 read, 104 camera (two
 * permissions), 105 storage.
 */
public final class ImagePicker {

    /**
     * Results and permission results come back to the activity's own handlers, which tell the
     * flows apart only by these codes.
     */
    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_PICK = 101;
    public static final int PERMISSION_READ = 102;
    public static final int PERMISSION_CAMERA = 104;
    public static final int PERMISSION_STORAGE = 105;

    /**
     * Created lazily under the class lock. imageUri lives on it, so it lasts from openCamera to
     * the result only while the process lives.
     */
    private static ImagePicker instance;

    /** Where the last camera capture was asked to write. */
    private Uri imageUri;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    // Android 13 replaced the broad storage read permission with READ_MEDIA_IMAGES.
    private static String storagePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasStoragePermission(Context context) {
        return isGranted(context, storagePermission());
    }

    /** True when held; otherwise asks for it under 105. */
    public boolean ensureStoragePermission(Activity activity) {
        if (hasStoragePermission(activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{storagePermission()},
                PERMISSION_STORAGE);
        return false;
    }

    /** True when both the camera and storage permissions are held; otherwise asks for both under 104. */
    public boolean ensureCameraPermissions(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, storagePermission()};
        if (isGranted(activity, permissions[0]) && isGranted(activity, permissions[1])) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_CAMERA);
        return false;
    }

    /** True when held; otherwise asks for it under 102. */
    public boolean ensureReadPermission(Activity activity) {
        // Same check as ensureStoragePermission; only the request code differs, so the result
        // handler knows which flow asked.
        if (hasStoragePermission(activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{storagePermission()},
                PERMISSION_READ);
        return false;
    }

    public Intent createImagePickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public void startPickActivity(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** Asks the camera app to write its photo to imageTaken.png in the cache, for result 100. */
    public void openCamera(Activity activity) {
        // The same file every time, so each capture overwrites the one before and imageUri is
        // replaced before the camera starts.
        File file = new File(activity.getCacheDir(), "imageTaken.png");
        // The authority must match a FileProvider declared as package name plus ".fileProvider",
        // or getUriForFile throws IllegalArgumentException.
        imageUri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grants let the camera app write to a content Uri it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Null until openCamera has run in this process.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    /** The media store Uri of the image whose DATA path is this file's, or null. */
    public Uri getImageUriFromFile(Context context, File file) {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches DATA exactly against the absolute path. A null cursor or no row gives null, and
        // the cursor is closed either way.
        try (Cursor cursor = context.getContentResolver().query(collection,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // When several rows share the path, the first one is used.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return ContentUris.withAppendedId(collection, id);
            }
        }
        return null;
    }
}
