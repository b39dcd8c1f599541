/*
 * Builds one row per entry of premium_product_ids and fills it from four more string arrays at the
 * same index, so each of those needs at least as many entries as the ids. planRows keeps the rows
 * in id order, so one index names both a row and a product id; selectedIndex is shared by the row
 * listeners, selectPlan and subscribe. The billing client is built and connected in onCreate and
 * ended in onDestroy. subscribe looks up the chosen subscription and launches the purchase flow,
 * whose outcome comes back to onPurchasesUpdated on this activity.
 */
package eraser.touch.photo.vn.touch.ui.premium;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import app.ads.AdPreferences;
import app.databinding.ItemPriceOptionBinding;
import app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.remove.photo.content.R;

/**
 * Subscription screen: the plans from resources, one chosen at a time, and a subscribe action
 * that buys the chosen plan through Play Billing. A reported purchase makes the user premium and
 * turns ads off, as BillingHelper does at launch.
 */
public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    private String[] productIds;
    private final ArrayList<ItemPriceOptionBinding> planRows = new ArrayList<>();
    /**
     * Starts at 0, so the first plan is chosen when the screen opens.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        // Once seen, StartActivity no longer opens this screen by itself.
        PreferenceStore.setShowPremium(this);

        productIds = getResources().getStringArray(R.array.premium_product_ids);
        String[] names = getResources().getStringArray(R.array.premium_plan_names);
        String[] notes = getResources().getStringArray(R.array.premium_plan_notes);
        String[] prices = getResources().getStringArray(R.array.premium_plan_prices);
        String[] saves = getResources().getStringArray(R.array.premium_plan_saves);
        LinearLayout planList = findViewById(R.id.llPlans);
        for (int i = 0; i < productIds.length; i++) {
            ItemPriceOptionBinding row = ItemPriceOptionBinding.bind(
                    getLayoutInflater().inflate(R.layout.item_price_option, planList, false));
            row.name.setText(names[i]);
            row.note.setText(notes[i]);
            row.price.setText(prices[i]);
            row.save.setText(saves[i]);
            // A blank saving text hides its badge rather than leaving an empty one.
            row.save.setVisibility(TextUtils.isEmpty(saves[i]) ? View.GONE : View.VISIBLE);
            final int index = i;
            row.getRoot().setOnClickListener(v -> selectPlan(index));
            planList.addView(row.getRoot());
            planRows.add(row);
        }
        // Marks the initial choice only after every row exists, since selectPlan updates just the
        // rows already in planRows.
        selectPlan(selectedIndex);

        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnSubscribe).setOnClickListener(v -> subscribe());

        // With pending purchases enabled, a purchase can be reported as pending.
        // onPurchasesUpdated acts only on PURCHASED ones, so a pending purchase changes nothing
        // yet.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Sets the check image on every row, on for the chosen index and off for all others, so only
     * the chosen row shows as picked.
     */
    private void selectPlan(int index) {
        selectedIndex = index;
        for (int i = 0; i < planRows.size(); i++) {
            planRows.get(i).checkBox.setImageResource(i == index
                    ? R.drawable.premium_check_on : R.drawable.premium_check_off);
        }
    }

    // The details of the chosen plan are asked for first; the purchase flow needs them.
    private void subscribe() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productIds[selectedIndex])
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> {
            // A failed query or an unknown product id ends here without a message, and the user
            // can tap subscribe again.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || detailsList.isEmpty()) {
                return;
            }
            ProductDetails details = detailsList.get(0);
            // Only the first returned product and its first offer are used, and a subscription
            // with no offers stops here.
            List<ProductDetails.SubscriptionOfferDetails> offers =
                    details.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(details)
                                    .setOfferToken(offers.get(0).getOfferToken())
                                    .build()))
                    .build();
            // The flow is launched on the main thread, and skipped if the screen is already
            // closing by the time the details arrive.
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    billingClient.launchBillingFlow(this, flowParams);
                }
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled flow or an error leaves everything as it was.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // The first purchase in the PURCHASED state is enough: the premium flag is stored, ads
            // are turned off and the screen closes. Purchases in other states are passed over.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                PreferenceStore.setPremiumUser(this, true);
                AdPreferences.INSTANCE.setAdsEnabled(this, false);
                finish();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the connection opened in onCreate, so the client does not keep reporting to a
        // destroyed activity.
        billingClient.endConnection();
        super.onDestroy();
    }
}
