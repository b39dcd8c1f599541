/*
 * Checks that the splash launch's billing check sets the stored premium flag and the ads switch
 * from the purchases the billing test hook reports. Each case stores the opposite of the expected
 * state, launches, drains the main looper and asserts that both values flipped. The hook's
 * purchases are cleared before and after every case, so a subscription added in one case cannot
 * carry into the next.
 */
package app.util;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdPreferences;
import eraser.touch.photo.vn.touch.ui.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launch's billing check sets premium and the ads switch from what billing owns. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void ownNothing() {
        BillingClient.testHookClearPurchases();
    }

    private void launchWith(boolean premium) {
        // Storing the inverse of the expected values first means an assertion can only pass if the
        // launch actually wrote the value.
        PreferenceStore.setPremiumUser(app, !premium);
        AdPreferences.INSTANCE.setAdsEnabled(app, premium);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the work the launch posted to the main looper, so anything the billing check queued
        // finishes before the asserts read the preferences.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(premium, PreferenceStore.isPremiumUser(app));
        assertEquals(!premium, AdPreferences.INSTANCE.isAdsEnabled(app));
    }

    @Test
    public void aSubscriptionMakesPremiumAndTurnsAdsOff() {
        BillingClient.testHookAddPurchase(BillingClient.ProductType.SUBS, "remove_content_monthly");
        launchWith(true);
    }

    @Test
    public void noSubscriptionEndsPremiumAndTurnsAdsOn() {
        launchWith(false);
    }
}
