/*
 * Robolectric tests that launch real screens with chosen remote config defaults and check which ad
 * views end up in their containers. Each screen is built fully with setup, then the main looper is
 * idled so queued main-thread work runs before the asserts. The permission test also turns ads off
 * through AdPreferences and checks that its flag alone no longer brings the ad.
 */
package app.ads;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.ads.AdView;
import eraser.touch.photo.vn.touch.ui.CollectionActivity;
import eraser.touch.photo.vn.touch.ui.permission.PermissionActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A screen's native ad, by its screen code, and the banner, only with their remote flags and ads on. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    private ViewGroup permissionScreenAd(boolean flag) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("is_show_native_permission", flag));
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever the flag, the loading shimmer must be hidden once the looper is idle. The
        // container is returned for the caller to inspect.
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_container).getVisibility());
        return screen.findViewById(R.id.native_ad_container);
    }

    @Test
    public void permissionScreenGetsItsCardAdOnlyWithItsFlagAndAdsOn() {
        ViewGroup container = permissionScreenAd(true);
        assertTrue(container.getChildAt(0) instanceof CardView);
        TextView body = container.findViewById(R.id.ad_body);
        // The body text must equal the permission screen's ad unit string, which ties the shown ad
        // to that screen's code.
        assertEquals(container.getContext().getString(R.string.ad_unit_permission), body.getText().toString());

        // With the flag off, the container stays empty even though ads are still enabled.
        assertEquals(0, permissionScreenAd(false).getChildCount());
        // Ads are disabled only after the flag-off check, so the last launch, with the flag on
        // again, shows that disabled ads override the flag.
        AdPreferences.INSTANCE.setAdsEnabled(RuntimeEnvironment.getApplication(), false);
        assertEquals(0, permissionScreenAd(true).getChildCount());
    }

    @Test
    public void collectionShowsTheBannerOnlyWithItsFlag() {
        for (boolean flag : new boolean[]{true, false}) {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("is_show_banner_ads", flag));
            CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup banner = screen.findViewById(R.id.banner_container);
            // This passes only when the flag matches the combined condition. For true the banner
            // must be visible and hold an AdView, and for false at least one of these must be
            // missing.
            assertEquals(flag, banner.getVisibility() == View.VISIBLE && banner.getChildAt(0) instanceof AdView);
        }
    }
}
