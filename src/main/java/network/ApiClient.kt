package network

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the clean-up service against the base URL held in remote config under "api_base_url",
 * read on every call so a changed setting takes effect.
 */
object ApiClient {

    fun getApiService(): ApiService {
        val baseUrl = FirebaseRemoteConfig.getInstance().getString("api_base_url")
        // Retrofit rejects a base URL whose path lacks a trailing "/", so one is appended; a new
        // client is built per call.
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
