/*
 * Shows every Language value in a vertical list, records the tapped row through the
 * LanguageSelectListener callback, and on confirm saves and logs the chosen language code before
 * showing an interstitial and moving on. A non-cancelable loading dialog is shown during setup and
 * is dismissed by the native ad load callback, which is also the only place that reveals the
 * confirm button. A non-empty "from" intent extra switches the screen into re-entry mode, with an
 * up arrow and a return to StartActivity. Without it, the first-run path goes to the tutorial, the
 * permission screen or StartActivity.
 */
package eraser.touch.photo.vn.touch.ui.language;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import locale.Language;
import locale.LanguageAdapter;
import locale.LanguageSelectListener;

import app.ads.NativeAdManager;
import databinding.ActivitySettingLanguageBinding;
import app.databinding.DialogLoadingLanguageBinding;
import v1.WindowUtils;
import app.util.ImagePicker;
import app.util.PreferenceStore;
import app.util.Tracker;

import com.zenlavo.ads.InterstitialAdManager;

import eraser.touch.photo.vn.touch.ui.StartActivity;
import eraser.touch.photo.vn.touch.ui.TutorialActivity;
import eraser.touch.photo.vn.touch.ui.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;

import vn.remove.photo.content.R;

public class SettingLanguageActivity extends AppCompatActivity implements LanguageSelectListener {

    private ActivitySettingLanguageBinding binding;
    /**
     * Defaults to 0, so confirming without tapping any row picks Language.values()[0].
     */
    private int selectedIndex = 0;
    private AlertDialog loadingDialog;

    private final ArrayList<Language> languages = new ArrayList<>();


    /**
     * Builds the dialog lazily once and reuses it afterwards, so show and dismiss calls always
     * refer to the same instance.
     */
    private AlertDialog createLoadingDialog() {
        if (loadingDialog == null) {
            DialogLoadingLanguageBinding dialogBinding =
                    DialogLoadingLanguageBinding.inflate(getLayoutInflater());

            // Not cancelable, so back presses and outside touches cannot close it; only the ad
            // callback or onDestroy dismisses it.
            loadingDialog = new AlertDialog.Builder(this)
                    .setView(dialogBinding.getRoot())
                    .setCancelable(false)
                    .create();

            // A transparent window background leaves only the inflated layout visible.
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow()
                        .setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        return loadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupViews();

        // The callback is a Kotlin function returning Unit, so the Java lambda returns null. The
        // finishing and destroyed checks stop it from touching the dialog after the activity has
        // gone away.
        NativeAdManager.Companion.getInstance().loadNativeAdWithCallback(this, null, "screen_language",() -> {
            if (!isFinishing() && !isDestroyed() && loadingDialog != null && loadingDialog.isShowing()) {
                createLoadingDialog().dismiss();
            }

            // If the layout starts the button as GONE, the user cannot confirm until this callback
            // has run.
            if (binding.confirmButton.getVisibility() == View.GONE) {
                binding.confirmButton.setVisibility(View.VISIBLE);
            }

            return null;
        });
    }

    private void setupViews() {
        WindowUtils.enableEdgeToEdge(this);
        WindowUtils.setupStatusBar(this);

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            createLoadingDialog().dismiss();
        }
        // Shown before the native ad request is made in onCreate, so it covers the wait for the
        // ad.
        createLoadingDialog().show();

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Rows follow enum order, so adapter position i maps to Language.values()[i], and
        // onConfirmClicked relies on that.
        languages.addAll(Arrays.asList(Language.values()));

        binding.languageList.setAdapter(new LanguageAdapter(this, languages));
        binding.languageList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );

        SimpleItemAnimator animator =
                (SimpleItemAnimator) binding.languageList.getItemAnimator();
        if (animator != null) {
            // Turning off change animations stops the crossfade when a row is rebound after the
            // selection changes.
            animator.setSupportsChangeAnimations(false);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))
                && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_lang);
        }

        binding.confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            InterstitialAdManager.Companion.getInstance().showInterstitial(this, this::finish);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLanguageSelected(int position) {
        selectedIndex = position;
    }

    private void onConfirmClicked(View view) {
        // Confirmation goes ahead only when the entry at selectedIndex has a position field equal
        // to its index; for example, index 2 with position 2 passes, and any mismatch returns
        // silently.
        if (Language.values()[selectedIndex].position != selectedIndex) {
            return;
        }
        PreferenceStore.markLanguageSet(this);

        PreferenceStore.setLanguage(
                this,
                Language.values()[selectedIndex].code
        );
        Tracker.logLanguageSelected(this, Language.values()[selectedIndex].code);

        // Navigation waits until the interstitial flow calls back.
        InterstitialAdManager.Companion.getInstance().showInterstitial(this, this::proceedAfterAd);
    }

    private void proceedAfterAd() {
        navigateNext();

        finish();
    }

    private void navigateNext() {
        // The "from" extra is checked first; otherwise, a shown tutorial plus storage permission
        // leads to StartActivity, a shown tutorial without permission leads to PermissionActivity,
        // and a tutorial not yet shown leads to TutorialActivity.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            Intent i = new Intent(this, StartActivity.class);
            // CLEAR_TOP reuses an existing StartActivity in the task and removes the activities
            // above it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return;
        }
        if (PreferenceStore.isTutorialShown(this)) {
            if (ImagePicker.getInstance().hasStoragePermission(this)) {
                startActivity(new Intent(this, StartActivity.class));
                this.finish();
            } else {
                startActivity(new Intent(this, PermissionActivity.class));
                this.finish();
            }
        } else {
            startActivity(new Intent(this, TutorialActivity.class));
            this.finish();
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes the screen without saving a language or showing an ad.
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
