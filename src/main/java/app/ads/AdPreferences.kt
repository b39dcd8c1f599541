/*
 * Stores one ads-enabled flag in private SharedPreferences. Reads return true when nothing is
 * saved, so ads stay on until disabled, and writes are applied asynchronously.
 */
package app.ads

import android.content.Context

object AdPreferences {
    private const val PREFERENCE_NAME = "Ads_Open"
    private const val IS_ADS_ENABLED = "is_enable_ads"

    fun isAdsEnabled(context: Context): Boolean {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
            .getBoolean(IS_ADS_ENABLED, true)
    }

    fun setAdsEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(IS_ADS_ENABLED, enabled).apply()
    }
}
