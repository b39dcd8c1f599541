/*
 * Checks that the other-apps screen builds one row per entry in the remote custom_ads JSON,
 * leaving out the entry for this app's own package. It also checks that tapping a row starts a
 * market: view for that row's package.
 */
package eraser.touch.photo.vn.touch.ads;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import vn.remove.photo.content.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The other apps come from remote config (not this app); a tap opens the store listing. */
@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

    @Test
    public void listsTheRemoteAppsAndOpensTheTappedOnesListing() {
        // The second entry uses the package of this app's R class, so a row count of one shows
        // that this entry was dropped.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("custom_ads",
                "[{\"name\":\"Blur\",\"package\":\"a.blur\"},{\"name\":\"Me\",\"package\":\"vn.remove.photo.content\"}]"));
        AdsActivity screen = Robolectric.buildActivity(AdsActivity.class).setup().get();
        ViewGroup list = screen.findViewById(R.id.llOtherApps);
        assertEquals(1, list.getChildCount());
        assertEquals("Blur", ((TextView) list.getChildAt(0).findViewById(R.id.tvOtherAppName)).getText().toString());

        list.getChildAt(0).performClick();
        // The Uri carries the tapped row's package.
        assertEquals(Uri.parse("market://details?id=a.blur"), shadowOf(screen).getNextStartedActivity().getData());
    }
}
