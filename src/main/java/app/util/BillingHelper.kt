/*
 * Connects to Google Play Billing and, when setup reports OK, queries the user's subscriptions and
 * stores the outcome in preferences. connectBilling builds the client and passes it to
 * BillingSetupListener, whose setup callback starts an async purchase query. The query callback
 * then writes the premium flag and the ads flag together, always to opposite values.
 */
package app.util

import android.content.Context
import app.ads.AdPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams

object BillingHelper {

    fun connectBilling(context: Context) {

        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->
            }

        val billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()

        billingClient.startConnection(
            BillingSetupListener(billingClient, context)
        )
    }

    private class BillingSetupListener(
        private val billingClient: BillingClient,
        private val context: Context
    ) : BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {

            // A failed setup stops here, so the stored premium and ad flags keep their previous
            // values.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                // Only subscriptions are queried, so one-time in-app products have no effect on
                // premium status.
                val params = QueryPurchasesParams
                    .newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()

                billingClient.queryPurchasesAsync(params) { result, purchases ->
                    handleSubscriptionQuery(context, result, purchases)
                }
            }
        }

        override fun onBillingServiceDisconnected() {
        }

        // Active subscriptions mark the user as premium and turn ads off
        private fun handleSubscriptionQuery(
            context: Context,
            result: BillingResult,
            purchases: List<*>
        ) {

            // A failed query writes nothing, so a temporary error does not take premium away from
            // the user.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {

                // Only PURCHASED items count, so a PENDING subscription leaves the user
                // non-premium; an empty list gives false, which turns ads back on.
                val isPremium = purchases.any {
                    it is Purchase && it.purchaseState == Purchase.PurchaseState.PURCHASED
                }

                if (isPremium) {
                    PreferenceStore.setPremiumUser(context, true)
                    AdPreferences.setAdsEnabled(context, false)
                } else {
                    PreferenceStore.setPremiumUser(context, false)
                    AdPreferences.setAdsEnabled(context, true)
                }
            }
        }
    }
}
