/*
 * Shows the saved image named by the "imageSaveLocation" extra and lets the user go home, share it
 * or delete it, with an interstitial ad placed before most exits. imagePath is set once in
 * onCreate and is the shared state that sharing and both delete paths read. On Android 11 and
 * later, deletion goes through the content resolver. When that throws a SecurityException, a
 * system write request is launched under request code 1002, and onActivityResult retries the same
 * delete once the user grants it. Pressing back offers a rating dialog until the user has either
 * rated or chosen to rate later.
 */
package eraser.touch.photo.vn.touch.ui;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenlavo.ads.InterstitialAdManager;
import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ads.NativeAdManager;

import app.util.ImagePicker;
import app.util.PreferenceStore;

import java.io.File;
import java.util.Collections;

import vn.remove.photo.content.R;

/**
 * The activity is the single click listener for the home, share and delete buttons, and onClick
 * dispatches on the view id.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgThumb;
    RelativeLayout homeButton, shareButton, deleteButton;
    /**
     * Absolute path of the saved image taken from the launching intent; it stays null when the
     * intent carries no extras.
     */
    private String imagePath;

    /**
     * Finishing before starting StartActivity keeps this share screen off the back stack.
     */
    private void goToStart() {
        finish();
        startActivity(new Intent(this, StartActivity.class));
    }

    private void openMagicApp(View v) {
        openStoreListing("eraser.touch.photo.vn.touch.objectremover");
    }

    /**
     * The target package is read from the remote config key link_background, so an empty value
     * makes the tap do nothing.
     */
    private void openBackgroundLink(View v) {
        String link = FirebaseRemoteConfig.getInstance().getString("link_background");
        if (!TextUtils.isEmpty(link)) {
            openStoreListing(link);
        }
    }

    private void openStoreListing(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException ignored) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored2) {
            }
        }
    }

    /**
     * Yes opens this app's own store listing, thanks the user and records the rating, so
     * onBackPressed stops offering the dialog; yes does not close the screen. No records "rate
     * later" and closes the screen only once the interstitial reports it was closed.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getResources().getString(R.string.rate_us));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getResources().getString(R.string.rate_msg));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
                dialog.dismiss();
                Toast.makeText(ShareActivity.this, getResources().getString(R.string.thank_toast),
                        Toast.LENGTH_SHORT).show();
                PreferenceStore.setRated(ShareActivity.this);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // SplashActivity clears this flag again on the next launch, so the prompt returns
                // in a later session unless the user has rated.
                PreferenceStore.setRateLater(ShareActivity.this, true);
                InterstitialAdManager.Companion.getInstance().showInterstitial(ShareActivity.this, new InterstitialAdManager.AdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        ShareActivity.this.finish();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * On success the positive button tells the media scanner that the path changed and returns
     * RESULT_OK to the caller after the interstitial closes. A delete that removes zero rows, or a
     * file that fails to delete, leaves the screen open with no message.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getResources().getString(R.string.confirm));
        alertDialog.setMessage(getResources().getString(R.string.delete_question));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On API 30 and above the image is deleted by its content Uri through the resolver
                // instead of through File.delete.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Delete through MediaStore; if access is denied, ask the user for write permission
                    File imageToDelete = new File(imagePath);
                    Uri imageUri = ImagePicker.getInstance().getImageUriFromFile(ShareActivity.this, imageToDelete);
                    // When no Uri can be resolved for the file, the action ends silently.
                    if (imageUri != null) {
                        try {
                            if (getContentResolver().delete(imageUri, null, null) > 0) {
                                MediaScannerConnection
                                        .scanFile(ShareActivity.this, new String[]{imageToDelete.toString()}, null,
                                                null);
                                InterstitialAdManager.Companion.getInstance().showInterstitial(ShareActivity.this, new InterstitialAdManager.AdCloseListener() {
                                    @Override
                                    public void onAdClosed() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            }
                        } catch (SecurityException e) {
                            // The write request covers just this one Uri; its result comes back to
                            // onActivityResult under request code 1002, where the delete is tried
                            // again.
                            PendingIntent pendingIntent = MediaStore.createWriteRequest(getContentResolver(),
                                    Collections.singleton(imageUri));
                            try {
                                ShareActivity.this
                                        .startIntentSenderForResult(pendingIntent.getIntentSender(), 1002, null, 0, 0, 0,
                                                null);
                            } catch (IntentSender.SendIntentException ignored) {

                            }
                        }
                    }
                } else {
                    //Delete
                    if (TextUtils.isEmpty(imagePath)) {
                        return;
                    }
                    File file = new File(imagePath);
                    if (file.delete()) {
                        MediaScannerConnection.scanFile(ShareActivity.this, new String[]{file.toString()}, null,
                                null);
                        InterstitialAdManager.Companion.getInstance().showInterstitial(ShareActivity.this, new InterstitialAdManager.AdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only while the activity is alive; a finishing or destroyed activity
        // gets no dialog.
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        alertDialog.show();
    }

    /**
     * type is either "all", which leaves the chooser open to every app, or a package name that
     * restricts the send to that app. The image is exposed through the FileProvider authority made
     * of the package name plus ".fileProvider" so the receiver can read it. Any failure, such as a
     * path outside the provider's configured roots, is caught and only logged.
     */
    void shareImage(String type) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            if (type != "all") {
                shareIntent.setPackage(type);
            }
            if (type.equals("com.twitter.android")) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Using Remove Unwanted Object App. \n #removeobject");
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Using Remove Unwanted Object App. \n #removeobject");
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileProvider",
                            new File(imagePath)));
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK with code 1002 retries the delete, and it repeats the success path of the
     * dialog. A user who declines leaves the file and the screen unchanged, and a second
     * SecurityException is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1002) { //Delete
            File imageToDelete = new File(imagePath);
            Uri imageUri = ImagePicker.getInstance().getImageUriFromFile(this, imageToDelete);
            if (imageUri != null) {
                try {
                    if (getContentResolver().delete(imageUri, null, null) > 0) {
                        MediaScannerConnection
                                .scanFile(this, new String[]{imageToDelete.toString()}, null,
                                        null);
                        InterstitialAdManager.Companion.getInstance().showInterstitial(this, new InterstitialAdManager.AdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                } catch (SecurityException ignored) {

                }
            }
        }
    }

    /**
     * The rating dialog appears only while neither the "rated" flag nor the "rate later" flag is
     * set; otherwise back closes the screen with no ad.
     */
    @Override
    public void onBackPressed() {
        if (!PreferenceStore.hasRated(this) && !PreferenceStore.isRateLater(this)) {
            showRateDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHome:
                // goToStart runs as the ad's close callback, so navigation waits until the ad is
                // dismissed.
                InterstitialAdManager.Companion.getInstance().showInterstitial(this, this::goToStart);
                break;
            case R.id.btnShare:
                shareImage("all");
                break;
            case R.id.btnDelete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);
        imgThumb = findViewById(R.id.imgThumb);
        homeButton = findViewById(R.id.btnHome);
        shareButton = findViewById(R.id.btnShare);
        deleteButton = findViewById(R.id.btnDelete);
        homeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Without extras the thumbnail is not loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("imageSaveLocation");
            Glide.with(this).load(imagePath).into(imgThumb);
        }

        NativeAdManager.Companion.getInstance().loadNativeAd(
                this, null, "screen_share");

        // One promo link opens a fixed listing, the other a listing chosen by remote config.
        findViewById(R.id.tvAdMagic).setOnClickListener(this::openMagicApp);
        findViewById(R.id.tvAdBackground).setOnClickListener(this::openBackgroundLink);
    }

}
