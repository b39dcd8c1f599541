/*
 * Drives the home screen: it binds the gallery, camera, collection, tutorial and premium buttons
 * plus a navigation drawer, and routes each tap either to another screen or to the shared
 * ImagePicker singleton. Picker and camera results come back through onActivityResult, which
 * passes the chosen image URI as a string extra to the tools screen. Permission grants come back
 * through onRequestPermissionsResult, which resumes the action that asked for them. Some routes
 * pass through an interstitial ad and start their screen only in its close callback. onCreate must
 * find the drawer before the views are bound, and onDestroy empties the app cache directory.
 */
package eraser.touch.photo.vn.touch.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zenlavo.ads.InterstitialAdManager;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import app.ads.NativeAdManager;
import app.ads.UpdateDialog;
import app.util.ImagePicker;
import helper.LogHelper;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.Tracker;
import helper.UriImporter;

import eraser.touch.photo.vn.touch.ads.AdsActivity;
import eraser.touch.photo.vn.touch.ui.language.SettingLanguageActivity;
import eraser.touch.photo.vn.touch.ui.premium.PremiumActivity;
import eraser.touch.photo.vn.touch.ui.tools.ToolsActivity;

import dialog.ExitDialogFragment;

import java.io.File;

import kotlin.Unit;

import vn.remove.photo.content.R;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawerLayout;
    private ImageView menuButton;
    private LinearLayout galleryLayout;
    private LinearLayout cameraLayout;
    private LinearLayout collectionLayout;
    private LinearLayout tutorialLayout;
    private ImageView introImage;
    private FrameLayout adsContainer;
    private ImageView premiumImage;

    /**
     * Deletes only the direct children of the cache directory; File.delete fails on a non-empty
     * subdirectory, and each failure is logged and skipped rather than stopping the loop.
     * listFiles returns null on an I/O error, which leaves nothing to do.
     */
    private void clearCacheFiles() {
        File cacheDir = getCacheDirIfExists();
        if (cacheDir != null) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                LogHelper.d(TouchRetouchActivity.TAG, "List of files to delete " + files.length);
                for (int i = 0; i < files.length; i++) {
                    LogHelper.d(TouchRetouchActivity.TAG, "File " + i + " " + files[i].getPath());
                    if (!files[i].delete()) {
                        LogHelper.d(TouchRetouchActivity.TAG, "File wasn't deleted : " + files[i].getPath());
                    }
                }
            }
        }
    }

    /**
     * Returns null when the cache directory is absent, so the caller skips listing it.
     */
    private File getCacheDirIfExists() {
        File cacheDir = getCacheDir();
        if (!cacheDir.exists()) {
            return null;
        }
        return cacheDir;
    }
    /**
     * Must run after setupNavigation, because the drawer listener below is attached to
     * drawerLayout, which that method assigns; swapping the two calls in onCreate would throw a
     * NullPointerException.
     */
    private void initViews() {
        menuButton = findViewById(R.id.imgMenu);
        menuButton.setOnClickListener(this);

        galleryLayout = findViewById(R.id.llGallery);
        galleryLayout.setOnClickListener(this);

        cameraLayout = findViewById(R.id.llCamera);
        cameraLayout.setOnClickListener(this);

        collectionLayout = findViewById(R.id.llCollection);
        collectionLayout.setOnClickListener(this);

        tutorialLayout = findViewById(R.id.llTutorial);
        tutorialLayout.setOnClickListener(this);

        introImage = findViewById(R.id.imgIntro);
        adsContainer = findViewById(R.id.adsNative);

        premiumImage = findViewById(R.id.imgPremium);
        premiumImage.setOnClickListener(this);

        // Hides the native ad container while the drawer is shown
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                adsContainer.setVisibility(View.GONE);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                adsContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });
    }

    /**
     * Finds the drawer and the navigation view; for premium users the premium menu item is hidden,
     * so the drawer offers only the remaining entries.
     */
    private void setupNavigation() {
        drawerLayout = findViewById(R.id.my_drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (PreferenceStore.isPremiumUser(this)) {
            navigationView.getMenu().findItem(R.id.nav_premium).setVisible(false);
        }
    }
    /**
     * The document-open intent is built here but only launched when ensureStoragePermission
     * returns true; otherwise a later storage grant arrives in onRequestPermissionsResult, which
     * starts a pick intent created by ImagePicker instead of this one.
     */
    private void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

        if (ImagePicker.getInstance().ensureStoragePermission(this)) {
            ImagePicker.getInstance().startPickActivity(this, intent);
        }
    }
    /**
     * Checks connectivity first and shows a toast instead of composing mail when offline. The body
     * template is filled with the device Android release and a fixed second argument.
     * ACTION_SENDTO with a mailto URI targets mail apps, and a device without one only logs the
     * failure.
     */
    private void sendContactEmail() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
        } else {
            String mailto = getString(R.string.email_address);
            String subject = getString(R.string.email_subject);
            String body = getString(R.string.email_content, Build.VERSION.RELEASE, "84");
            Uri uri = Uri.parse("mailto:" + mailto);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                Log.d("error", "cannot send email");
            }
        }
    }

    /**
     * Builds the share text by appending the package name to the share_message string, and lets
     * the user pick the target app through a chooser titled share_using.
     */
    private void shareApp() {
        Intent shareApp = new Intent(Intent.ACTION_SEND);
        shareApp.setType("text/plain");
        shareApp.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + getPackageName());
        shareApp.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.nav_menu_share_app));
        startActivity(Intent.createChooser(shareApp, getString(R.string.share_using)));
    }

    /**
     * The tutorial intent carries from=menu so TutorialActivity closes back to this screen instead
     * of running its first-run flow; it is started only once the interstitial's close callback
     * fires.
     */
    private void openTutorial() {
        final Intent tutorialIntent = new Intent(this, TutorialActivity.class);
        tutorialIntent.putExtra("from", "menu");
        InterstitialAdManager.Companion.getInstance().showInterstitial(this, new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                startActivity(tutorialIntent);
            }
        });
    }
    /**
     * Every branch, and any unknown item id, ends by closing the drawer and returning true to mark
     * the item handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_change_lang:
                Intent intent = new Intent(StartActivity.this, SettingLanguageActivity.class);
                intent.putExtra("from", "menu");
                startActivity(intent);
                break;
            case R.id.nav_rate:
                // Tries the store app's market URI first and falls back to the web store page when
                // no activity handles it; the thank-you toast and the rated flag are set after
                // either launch.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                Toast.makeText(this, getResources().getString(R.string.thank_toast), Toast.LENGTH_SHORT).show();
                PreferenceStore.setRated(this);
                break;
            case R.id.nav_contact:
                sendContactEmail();
               break;
            case R.id.nav_policy:
                // A missing browser is only logged, and the drawer still closes.
                try {
                    Intent policyPage = new Intent(Intent.ACTION_VIEW);
                    policyPage.setData(Uri.parse("https://privacy-policy.example/"));
                    startActivity(policyPage);

                } catch (ActivityNotFoundException ex) {
                    Log.e("activity not found", "no browser");
                }
                break;
            case R.id.nav_share_app:
               shareApp();
                break;
            case R.id.nav_premium:
                startActivity(new Intent(this, PremiumActivity.class));
                break;
            case R.id.nav_other:
                startActivity(new Intent(this, AdsActivity.class));
                break;
        }
        drawerLayout.closeDrawers();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        LogHelper.d(TouchRetouchActivity.TAG, "OnactivityResult firstPage");
        switch (requestCode) {
            case ImagePicker.REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result intent is not read; the photo URI comes from the one
                    // ImagePicker recorded when it opened the camera, and a null URI leaves the
                    // screen as it is.
                    Uri cameraUri = ImagePicker.getInstance().getImageUri();
                    if (cameraUri != null) {
                        Intent intent = new Intent(StartActivity.this, ToolsActivity.class);
                        intent.putExtra("image_action", cameraUri.toString());
                        startActivity(intent);
                    }
                } else {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        resetGalleryButton();
                    }
                }
                break;
            case ImagePicker.REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent.getData() != null) {
                    // The picked URI is handed to UriImporter first, then the tools screen is
                    // opened with the same URI as a string extra.
                    UriImporter uriImporter = new UriImporter(this);
                    uriImporter.importUri(imageReturnedIntent.getData());
                    Uri galleryUri = imageReturnedIntent.getData();
                    // Only the read and write grant bits of the returned flags are kept, since
                    // takePersistableUriPermission accepts only those. A SecurityException, thrown
                    // when no persistable grant was offered, is printed and the image still opens.
                    final int flags = imageReturnedIntent.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        StartActivity.this.getContentResolver().takePersistableUriPermission(galleryUri, flags);
                    } catch (SecurityException exception) {
                        exception.printStackTrace();
                    }
                    Intent intent = new Intent(StartActivity.this, ToolsActivity.class);
                    intent.putExtra("image_action", galleryUri.toString());
                    startActivity(intent);
                } else {
                    resetGalleryButton();
                }
                break;
            case 302:
                // Result code 1 equals Activity.RESULT_FIRST_USER and is passed up to this
                // activity's own caller before it finishes; 0 is RESULT_CANCELED and re-enables
                // the gallery button; any other code does nothing.
                if (resultCode == 1) {
                    LogHelper.d(TouchRetouchActivity.TAG, "Finish Activity");
                    setResult(1);
                    finish();
                }
                if (resultCode == 0) {
                    LogHelper.d(TouchRetouchActivity.TAG, "resultCode canceled");
                    resetGalleryButton();
                }

                break;
        }
    }

    private void enableGalleryButton() {
        setViewEnabled(R.id.llGallery, true);
    }

    private void resetGalleryButton() {
        enableGalleryButton();
    }

    /**
     * Looks the view up by id on every call, so it works for any view in the inflated layout.
     */
    private void setViewEnabled(int id, boolean enabled) {
        findViewById(id).setEnabled(enabled);
    }

    // Shows the exit dialog unless one is already attached
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key alone does not finish this
        // activity; leaving goes through the exit dialog.
        ExitDialogFragment exitDialog = new ExitDialogFragment();
        boolean dialogExists = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExitDialogFragment) {
                dialogExists = true;
                break;
            }
        }
        if (!dialogExists) {
            exitDialog.show(getSupportFragmentManager(), exitDialog.getTag());
        }
    }

    @Override
    public void onClick(View v) {
        // Gallery, camera and collection first ask ImagePicker for the permission they need; when
        // that check returns false, the matching branch of onRequestPermissionsResult carries the
        // action on after a grant.
        switch (v.getId()) {
            case R.id.imgMenu:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.llGallery:
                openGalleryPicker();
                break;
            case R.id.imgPremium:
                startActivity(new Intent(this, PremiumActivity.class));
                break;
            case R.id.llCamera:
                if (ImagePicker.getInstance().ensureCameraPermissions(this)) {
                    ImagePicker.getInstance().openCamera(this);
                }
                break;
            case R.id.llCollection:
                if (ImagePicker.getInstance().ensureReadPermission(this)) {
                    InterstitialAdManager.Companion.getInstance().showInterstitial(this, new InterstitialAdManager.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(StartActivity.this, CollectionActivity.class));
                        }
                    });
                }
                break;
            case R.id.llTutorial:
                openTutorial();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView, so the layout is inflated after the
        // language change.
        Tracker.applyLanguage(this, PreferenceStore.getLanguage(this));
        setContentView(R.layout.activity_start);
        setupNavigation();
        initViews();

        loadIntroImage();
        NativeAdManager.Companion.getInstance().loadNativeAd(this, null, "screen_main");
        // getNullCallback supplies the value the Kotlin callback must return.
        UpdateDialog.Companion.getInstance().showUpdateDialog(this, 84, () -> getNullCallback());

        // The premium screen opens on top of home at start unless the show-premium preference is
        // set or the user is already premium. For premium users the premium icon is made
        // INVISIBLE, which keeps its layout space.
        if (!PreferenceStore.isShowPremium(this) && !PreferenceStore.isPremiumUser(this)) {
            startActivity(new Intent(this, PremiumActivity.class));
        }

        if (PreferenceStore.isPremiumUser(this)){
            premiumImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cache files are cleared before super.onDestroy; System.gc only requests a collection and
        // does not force one.
        clearCacheFiles();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera branch needs at least two results with both granted, matching a
        // two-permission request; storage and read need only the first. A denial in any branch
        // does nothing further.
        if (requestCode == ImagePicker.PERMISSION_CAMERA && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.getInstance().openCamera(this);
        } else if (requestCode == ImagePicker.PERMISSION_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = ImagePicker.getInstance().createImagePickIntent();
            ImagePicker.getInstance().startPickActivity(this, intent);
        } else if (requestCode == ImagePicker.PERMISSION_READ && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            InterstitialAdManager.Companion.getInstance().showInterstitial(this, new InterstitialAdManager.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(StartActivity.this, CollectionActivity.class));
                }
            });
        }
    }

    /**
     * Returns null as the Kotlin Unit value for the update dialog's callback lambda in onCreate.
     */
    private static Unit getNullCallback() {
        return null;
    }

    /**
     * Loads a bundled drawable into the intro image through Glide, whose request is tied to this
     * activity's lifecycle.
     */
    private void loadIntroImage(){
        Glide.with(this).load(R.drawable.ad_remove).into(introImage);
    }
}
