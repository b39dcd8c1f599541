/*
 * Shows the intro pages in a ViewPager backed by IntroPagerAdapter, with a circle indicator and
 * one button that advances a page and, on the last page, ends the tutorial. How it ends depends on
 * the "from" extra: a caller that set it gets this screen closed, while a launch without it shows
 * an interstitial and then moves on to the get-started screen.
 */
package eraser.touch.photo.vn.touch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenlavo.ads.InterstitialAdManager;

import app.ads.NativeAdManager;
import app.util.PreferenceStore;
import app.util.Tracker;

import eraser.touch.photo.vn.touch.ui.start.GetStartedActivity;
import eraser.touch.photo.vn.touch.views.CirclePageIndicator;

import vn.remove.photo.content.R;

public class TutorialActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TextView skipText;
    private CirclePageIndicator pageIndicator;
    private IntroPagerAdapter pagerAdapter;

    private void finishIntro() {
        String from = getIntent().getStringExtra("from");
        // TextUtils.isEmpty treats a missing and an empty extra alike, so only a non-empty value
        // counts as a return-to-caller launch.
        if (!TextUtils.isEmpty(from)) {
            finish();
        } else {
            InterstitialAdManager.Companion.getInstance().showInterstitial(this, new InterstitialAdManager.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    openGetStarted();
                }
            });
        }
    }
    private void bindViews() {
        viewPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.indicator);
        skipText = findViewById(R.id.tvSkip);
    }

    private void openGetStarted() {
        startActivity(new Intent(this, GetStartedActivity.class));
        finish();
    }

    /**
     * With three pages, for example: from index 1, next is 2 and the pager moves; from index 2,
     * next is 3, which is not below the count, so the tutorial ends.
     */
    private void onNextClicked(View view) {
        int next = viewPager.getCurrentItem() + 1;
        if (next < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(next);
        } else {
            finishIntro();
        }
    }

    private void setupPager() {
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);
    }

    private void setupListeners() {
        skipText.setOnClickListener(view -> onNextClicked(view));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The label changes only on page selection, so the first page shows whatever text
                // the layout sets until the user pages.
                if (position == pagerAdapter.getCount()-1){
                    skipText.setText(getString(R.string.tv_start));
                }
                else {
                    skipText.setText(getString(R.string.tv_next));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.applyLanguage(this, PreferenceStore.getLanguage(this));
        setContentView(R.layout.activity_tutorial);
        // The tutorial is marked shown as soon as the screen is created, whether or not the user
        // reaches the end.
        PreferenceStore.setTutorialShown(this);
        bindViews();
        setupPager();
        setupListeners();
        NativeAdManager.Companion.getInstance().loadNativeAd(this, null, "screen_intro");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, skipping both the interstitial and the get-started
        // screen.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
