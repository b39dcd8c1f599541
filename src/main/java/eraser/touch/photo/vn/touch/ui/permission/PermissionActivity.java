/*
 * Gates the home screen behind storage access. A tap on the allow button asks ImagePicker, and a
 * true result from ensureStoragePermission opens the home screen at once. Otherwise the screen
 * waits for the system's answer in onRequestPermissionsResult. openStart finishes this activity,
 * so pressing back from the home screen does not return here.
 */
package eraser.touch.photo.vn.touch.ui.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.NativeAdManager;
import app.util.ImagePicker;
import app.util.PreferenceStore;
import app.util.Tracker;

import eraser.touch.photo.vn.touch.ui.StartActivity;

import vn.remove.photo.content.R;

/**
 * Asks for storage access; once it is granted the home screen opens. Refused, the screen stays so
 * the user can ask again.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.applyLanguage(this, PreferenceStore.getLanguage(this));
        setContentView(R.layout.activity_permission);
        findViewById(R.id.btnAllowPermission).setOnClickListener(v -> requestAccess());
        NativeAdManager.Companion.getInstance().loadNativeAd(this, null, "screen_permission");
    }

    private void requestAccess() {
        // A false result is not an error: the grant, if any, arrives later through
        // onRequestPermissionsResult.
        if (ImagePicker.getInstance().ensureStoragePermission(this)) {
            openStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and only for ImagePicker.PERMISSION_STORAGE. An empty
        // result array, as from a dismissed request, or a denial keeps the screen open for another
        // tap.
        if (requestCode == ImagePicker.PERMISSION_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openStart();
        }
    }

    private void openStart() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
