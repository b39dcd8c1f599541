package com.zenlavo.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

import app.ads.AdPreferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Interstitial rules, launch ad, app-open ad. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenlavo.ads") // their clock is the test's
public class FullScreenAdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final InterstitialAdManager ads = InterstitialAdManager.Companion.getInstance();
    private ActivityController<Activity> screen;

    @Before
    public void setUp() {
        // The managers outlive a test and the clock restarts: move past their last ad.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ads.getLastInterstitialTime()).plusDays(1));
        // A launch or app-open ad from an earlier test would otherwise hold the interstitial back
        // through the other-ads gap.
        ads.setLastOtherAdTime(0);
        screen = Robolectric.buildActivity(Activity.class).setup();
    }

    /** Remote values: interstitial rule, same-ad gap (s), other-ads gap (s), clicks. */
    private void config(int rule, int sameGap, int otherGap, int clicks) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("is_show_inter_ads", true,
                "rule_show_inter", rule, "distance_time_show_same_ads", sameGap,
                "distance_time_show_other_ads", otherGap, "time_click_action", clicks,
                "is_show_launch_ads", true, "is_show_open_ads", true));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    /** True when an ad showed: its listener runs once, when it closes, not at once. */
    private static boolean shown(Consumer<Runnable> show) {
        int[] closed = {0};
        show.accept(() -> closed[0]++);
        // Decided before idling: a listener that has already run means the request closed at once
        // without an ad. After idling, the listener must have run exactly once either way.
        boolean shown = closed[0] == 0;
        idle();
        assertEquals(1, closed[0]);
        return shown;
    }

    private boolean shown() {
        return shown(listener -> ads.showInterstitial(screen.get(), listener::run));
    }

    private boolean launchAdShown() {
        return shown(listener -> AdLauncher.Companion.getInstance().show(screen.get(), listener::run));
    }

    private void showUntilShown() {
        // The first requests may find no ad loaded yet. This allows up to five tries and fails if
        // none shows.
        for (int i = 0; !shown(); i++) assertTrue(i < 5);
    }

    @Test
    public void timeRule() {
        config(1, 30, 0, 0);
        showUntilShown();
        assertFalse(shown());
        // 31 s is just past the 30 s same-ad gap.
        later(31);
        assertTrue(shown());
    }

    @Test
    public void clickRule() {
        // After a shown ad, two requests are refused and the third shows.
        config(2, 0, 0, 3);
        showUntilShown();
        assertFalse(shown());
        assertFalse(shown());
        assertTrue(shown());
    }

    @Test
    public void bothRules() {
        config(3, 30, 0, 2);
        showUntilShown();
        later(31);
        assertFalse(shown()); // time passed, 1 click
        // The second request since the last ad, with the 30 s gap already past: both rules are
        // met.
        assertTrue(shown());
        assertFalse(shown());
        assertFalse(shown()); // 2 clicks, too soon
        later(31);
        assertTrue(shown());
    }

    @Test
    public void adsOffNoAdLoadedOrNoRuleClosesAtOnce() {
        config(1, 0, 0, 0);
        showUntilShown();
        config(0, 0, 0, 0); // a loaded ad, but no rule to show it by
        assertFalse(shown());
        config(1, 0, 0, 0);
        AdPreferences.INSTANCE.setAdsEnabled(app, false);
        assertFalse(shown());
        AdPreferences.INSTANCE.setAdsEnabled(app, true);
        // The inter flag goes off while an ad shows, so none is loaded after it closes.
        ads.showInterstitial(screen.get(), () -> { });
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("is_show_inter_ads", false));
        idle();
        config(1, 0, 0, 0);
        int[] closed = {0};
        ads.showInterstitial(screen.get(), () -> closed[0]++);
        // Nothing is loaded, so the listener runs before the call returns.
        assertEquals(1, closed[0]);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle()); // a load started
        idle();
        assertTrue(shown());
    }

    @Test
    public void launchAdShowsOnceAndNotWithAdsOff() {
        config(1, 0, 10, 0);
        showUntilShown();
        int[] ready = {0};
        Function0<Unit> count = () -> {
            ready[0]++;
            return Unit.INSTANCE;
        };
        AdLauncher.Companion.getInstance().setAdConfigured(app, true, count);
        idle();
        // The callback runs once, after the load.
        assertEquals(1, ready[0]);
        assertTrue(launchAdShown());
        assertFalse(launchAdShown()); // none ready
        assertFalse(shown()); // within the other-ads gap of the launch ad
        AdPreferences.INSTANCE.setAdsEnabled(app, false);
        AdLauncher.Companion.getInstance().setAdConfigured(app, true, count);
        // With ads off, the callback runs at once, with no idling needed.
        assertEquals(2, ready[0]);
        assertFalse(launchAdShown());
    }

    private void backToForeground() {
        // Leaving and returning is what asks for an app-open ad.
        screen.pause().stop().restart().resume();
        idle();
    }

    @Test
    public void appOpenAdOnReturnKeepsItsGapWithTheInterstitial() {
        config(1, 0, 10, 0);
        ads.requestConsentAndInit(screen.get(), app, ok -> Unit.INSTANCE);
        idle();
        backToForeground(); // the screen started before ads did; now it is counted
        assertTrue(shown());
        backToForeground(); // too soon after the interstitial: no app-open ad
        assertTrue(shown());
        // 11 s clears the 10 s other-ads gap after the interstitial.
        later(11);
        backToForeground(); // the app-open ad shows
        assertFalse(shown());
        // Past the other-ads gap after the app-open ad, the interstitial may show again.
        later(11);
        assertTrue(shown());
    }
}
