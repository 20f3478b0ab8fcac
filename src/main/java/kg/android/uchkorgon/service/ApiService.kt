/*
 * Describes the backend endpoints as Retrofit calls; each path is resolved against the base URL
 * set in ApiRequest, and page numbers travel as the page query parameter (for example ads?page=2).
 * Every path value is marked encoded, so Retrofit inserts it without URL-encoding; a caller
 * passing search text with spaces, a "?" or a "/" must encode it first, or the request reaches a
 * different path.
 */
package kg.android.uchkorgon.service

import kg.android.uchkorgon.model.AdsResponse
import kg.android.uchkorgon.model.Advertise
import kg.android.uchkorgon.model.Category
import kg.android.uchkorgon.model.FCMCreate
import kg.android.uchkorgon.model.Information
import kg.android.uchkorgon.model.WhatsApp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * Only this endpoint sends explicit Accept and Content-Type headers; the others rely on the
     * defaults.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    @GET("ads")
    fun getPageAds(@Query("page") page: Int): Call<AdsResponse>

    @GET("categories")
    fun getCategories(): Call<ArrayList<Category>>

    @GET("ads/by/category/{category_id}")
    fun getAdsByCategory(
        @Path(value = "category_id", encoded = true) category_id: String,
        @Query("page") page: Int
    ): Call<AdsResponse>

    /**
     * A "/" inside search would split into extra path segments, because encoding is turned off.
     */
    @GET("ads/search/all/{search}")
    fun getSearchedAds(
        @Path(value = "search", encoded = true) search: String,
        @Query("page") page: Int
    ): Call<AdsResponse>

    @GET("ads/search/by/category/{category_id}/{search}")
    fun getCategorySearchedAds(
        @Path(
            value = "category_id",
            encoded = true
        ) category_id: String, @Path(
            value = "search",
            encoded = true
        ) search: String, @Query("page") page: Int
    ): Call<AdsResponse>

    /**
     * The sort direction is a path segment, not a query value, so it must be URL-safe.
     */
    @GET("ads/sort/by/price/category/{category_id}/{asc_or_desc}")
    fun getSortedCategoryAds(
        @Path(
            value = "category_id",
            encoded = true
        ) category_id: String, @Path(
            value = "asc_or_desc",
            encoded = true
        ) asc_or_desc: String, @Query("page") page: Int
    ): Call<AdsResponse>

    @GET("ads/sort/by/price/all/{asc_or_desc}")
    fun getSortedAds(
        @Path(
            value = "asc_or_desc",
            encoded = true
        ) asc_or_desc: String, @Query("page") page: Int
    ): Call<AdsResponse>

    /**
     * The FCMCreate object is serialized to JSON with the Gson instance from ApiRequest and sent
     * as the PUT body.
     */
    @PUT("create/fcm")
    fun createFCM(@Body fcmCreate: FCMCreate): Call<Void>

    @GET("information")
    fun getInfo(): Call<Information>

    @GET("advertise/with_us")
    fun getAdvertise(): Call<Advertise>

    @GET("whats_app_number")
    fun getWhatsApp(): Call<WhatsApp>
}
