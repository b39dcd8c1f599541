/*
 * Parses the remote-config string "custom_ads" into a list of name and package pairs. A singleton
 * keeps the list until the next fetchAd call, and getCustomAds returns it. Each fetch rebuilds the
 * list from scratch.
 */
package com.zenlavo.ads

import android.content.Context
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException

/**
 * The house ads: the maker's other apps, listed in remote config under "custom_ads" as a JSON
 * array of {"name", "package"}. The app's own package is left out.
 */
class CustomAdManager {
    private var customAds: List<CustomAd> = emptyList()

    companion object {
        private val TAG = CustomAdManager::class.simpleName

        val instance: CustomAdManager
            get() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = CustomAdManager()
    }

    data class CustomAd(val name: String, val packageName: String)

    fun fetchAd(context: Context) {
        val json = FirebaseRemoteConfig.getInstance().getString("custom_ads")
        val ads = mutableListOf<CustomAd>()
        try {
            // An empty config string parses as an empty array. If the text is not an array, or an
            // element is not an object, the catch ends the loop and the list keeps only the
            // entries read before it.
            val array = JSONArray(json.ifEmpty { "[]" })
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                val packageName = item.optString("package")
                if (packageName.isNotEmpty() && packageName != context.packageName) {
                    // The name falls back to the package, so {"package":"a.b"} yields
                    // CustomAd("a.b", "a.b").
                    ads.add(CustomAd(item.optString("name", packageName), packageName))
                }
            }
        } catch (e: JSONException) {
            Log.w(TAG, "custom_ads is not a JSON array: ${e.message}")
        }
        customAds = ads
    }

    fun getCustomAds(): List<CustomAd> {
        return customAds
    }
}
