/*
 * Runs the launch sequence: it starts the remote config fetch, moves leftover .jpg files into the
 * public Pictures folder, starts tracking, clears the "rate later" flag, and then requests ad
 * consent and initialisation. The callback given to that request shows one splash ad. When the ad
 * closes, the user is routed to whichever of language setup, tutorial, permission or start screen
 * is still due, and the splash finishes. adStarted lets that hand-off happen only once even if the
 * callback repeats.
 */
package eraser.touch.photo.vn.touch.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.util.AppInfo;
import app.util.BillingHelper;
import app.util.PreferenceStore;
import app.util.Tracker;

import com.zenlavo.ads.AdLauncher;
import com.zenlavo.ads.InterstitialAdManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import eraser.touch.photo.vn.touch.ui.language.SettingLanguageActivity;
import eraser.touch.photo.vn.touch.ui.permission.PermissionActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import vn.remove.photo.content.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * From Android 13 (TIRAMISU) reading images needs READ_MEDIA_IMAGES, while older versions use
     * READ_EXTERNAL_STORAGE; routeToNextScreen checks whichever one was picked here.
     */
    private final String storagePermission;

    public SplashActivity() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            storagePermission = Manifest.permission.READ_MEDIA_IMAGES;
        }
    }

    /**
     * A minimum fetch interval of zero lets every launch fetch fresh values. The XML defaults
     * apply until activation, and nothing waits for the fetch, so code reading config right after
     * launch may see the defaults.
     */
    private void setupRemoteConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0L)
                .build();
        config.setConfigSettingsAsync(settings);
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        config.fetchAndActivate().addOnCompleteListener(this, task -> task.isSuccessful());
    }

    /**
     * Clearing the flag on each launch makes ShareActivity's back button offer the rating dialog
     * again in a new session.
     */
    private void resetRateLater() {
        if (!PreferenceStore.isRateLater(this)) {
            return;
        }
        PreferenceStore.setRateLater(this, false);
    }

    private AtomicBoolean adStarted = new AtomicBoolean(false);

    /**
     * The Boolean argument is never read, so the ad is shown whatever its value; null is returned
     * where a Unit result is expected.
     */
    private Unit showAdThenNext(Boolean initialized) {
        // The callback may fire more than once; only the first call moves on
        if (adStarted.getAndSet(true)) return null;
        AdLauncher.Companion.getInstance().show(this, this::goToNextScreen);
        return null;
    }

    /**
     * Starting the next screen before finishing removes the splash from the back stack.
     */
    private void goToNextScreen() {
        routeToNextScreen();
        finish();
    }

    /**
     * Moves each .jpg directly inside the external-storage folder named AppInfo.appName into
     * Pictures/appName, keeping the file name. The extension is the text after the last dot, so
     * "a.b.jpg" matches but "photo.JPG" does not. Both the old and the new path are broadcast to
     * the media scanner so the old entry is dropped and the new one is indexed. A failed rename,
     * for example when the destination folder does not exist, leaves the file where it was.
     */
    private void moveImagesToPictures() {

        File outputFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + AppInfo.appName);

        if (outputFolder.exists()) {
            for (File tempFile : outputFolder.listFiles() != null ?
                    outputFolder.listFiles() : new File[0]) {
                List<String> pathSegments = Arrays.asList(tempFile.getAbsolutePath().split("/"));
                List<String> extension = Arrays
                        .asList(pathSegments.get(pathSegments.size() - 1).split("\\."));
                if (extension.get(extension.size() - 1).equals("jpg")) {
                    File finalFile = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    .getAbsolutePath() + File.separator + AppInfo.appName
                                    + File.separator
                                    + pathSegments.get(pathSegments.size() - 1));
                    if (tempFile.renameTo(finalFile)) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(finalFile)));
                    }
                }
            }
        }
    }

    private void initTracking() {
        Tracker.init(this, PreferenceStore.getSavedSetting(this));
    }

    /**
     * Checks run in order: language first, then tutorial, then storage permission. StartActivity
     * is reached when all three are satisfied or when none of the later branches matches.
     */
    private void routeToNextScreen() {
        if (PreferenceStore.isTutorialShown(this) && PreferenceStore.isLanguageSet(this) && ContextCompat.checkSelfPermission(this, storagePermission)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, StartActivity.class));
        } else {
            if (!PreferenceStore.isLanguageSet(this)) {
                startActivity(new Intent(this, SettingLanguageActivity.class));
            } else if (!PreferenceStore.isTutorialShown(this)) {
                startActivity(new Intent(this, TutorialActivity.class));
            } else if (ContextCompat.checkSelfPermission(this, storagePermission) == PackageManager.PERMISSION_DENIED) {
                startActivity(new Intent(this, PermissionActivity.class));
            } else {
                startActivity(new Intent(this, StartActivity.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setupRemoteConfig();

        progressBar = findViewById(R.id.progress);
        progressBar.setProgress(10);

        moveImagesToPictures();
        initTracking();
        resetRateLater();

        // showAdThenNext drives all navigation out of the splash; no other path in this activity
        // leaves it.
        InterstitialAdManager.Companion.getInstance().requestConsentAndInit(
                this, getApplication(), this::showAdThenNext);

        BillingHelper.INSTANCE.connectBilling(this);
    }
}
