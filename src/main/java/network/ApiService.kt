package network

import eraser.touch.photo.vn.touch.data.ApiResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The cloud clean-up service: the photo and its mask (white where to remove) go up as the parts
 * image_file and mask_file; the reply names the URL of the cleaned image.
 */
interface ApiService {

    /**
     * Each part brings its own form name; the Response wrapper hands back error statuses instead
     * of throwing.
     */
    @Multipart
    @POST("cleanup")
    suspend fun cleanUp(
        @Part image: MultipartBody.Part,
        @Part mask: MultipartBody.Part,
        @Header("x-api-key") apiKey: String
    ): Response<ApiResponse>
}
