package eraser.touch.photo.vn.touch.ui.premium;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdPreferences;
import app.util.PreferenceStore;
import vn.remove.photo.content.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The plans, one chosen at a time, and subscribing through billing. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PremiumActivity premium;
    private ViewGroup plans;

    @Before
    @After
    public void ownNothing() {
        BillingClient.testHookClearPurchases();
    }

    private void open() {
        premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        plans = premium.findViewById(R.id.llPlans);
    }

    private void click(int id) {
        premium.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean chosen(int row) {
        ImageView box = plans.getChildAt(row).findViewById(R.id.ivCheckBox);
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.premium_check_on;
    }

    @Test
    public void showsPlansOneChosenAndMarksItselfShown() {
        open();
        assertTrue(PreferenceStore.isShowPremium(app));
        assertEquals(3, plans.getChildCount());
        assertEquals("Yearly", ((TextView) plans.getChildAt(2).findViewById(R.id.tvName)).getText());
        assertTrue(chosen(0));
        plans.getChildAt(2).performClick();
        assertFalse(chosen(0));
        assertFalse(chosen(1));
        assertTrue(chosen(2));
    }

    @Test
    public void subscribeUnpaidChangesNothing() {
        open();
        click(R.id.btnSubscribe);
        assertFalse(PreferenceStore.isPremiumUser(app));
        assertTrue(AdPreferences.INSTANCE.isAdsEnabled(app));
        assertFalse(premium.isFinishing());
    }

    @Test
    public void reportedPurchaseOfTheChosenPlanMakesPremiumAndTurnsAdsOff() {
        BillingClient.testHookAddPurchase(BillingClient.ProductType.SUBS, "remove_content_yearly");
        open();
        plans.getChildAt(2).performClick();
        click(R.id.btnSubscribe);
        assertTrue(PreferenceStore.isPremiumUser(app));
        assertFalse(AdPreferences.INSTANCE.isAdsEnabled(app));
        assertTrue(premium.isFinishing());
    }
}
