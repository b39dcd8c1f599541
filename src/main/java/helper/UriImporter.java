package helper;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import eraser.touch.photo.vn.touch.ui.TouchRetouchActivity;

/**
 * Copies a picked image into the cache directory, which the home screen clears when it is
 * destroyed. Each import replaces the previous copy; a Uri that cannot be read is only logged.
 */
public class UriImporter {
    private final Activity activity;

    public UriImporter(Activity activity) {
        this.activity = activity;
    }

    public void importUri(Uri uri) {
        File target = new File(activity.getCacheDir(), "imageImported");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // For a provider that gives no stream, nothing is written or logged.
            if (in == null) {
                return;
            }
            // FileOutputStream truncates the target, so a shorter image leaves no tail of the
            // previous one. A failure mid-copy leaves a partial file.
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            LogHelper.d(TouchRetouchActivity.TAG, "Imported " + uri + " to " + target.getPath());
        } catch (IOException | SecurityException e) {
            LogHelper.d(TouchRetouchActivity.TAG, "Import failed: " + e.getMessage());
        }
    }
}
