/*
 * Builds one Retrofit client for the ads backend and exposes one method per endpoint, each of
 * which starts the call asynchronously and hands the outcome to the caller's Callback. No method
 * returns data; results and failures reach the caller only through onResponse or onFailure.
 * Property initializers run in declaration order, so API_URL and gson are ready before the builder
 * reads them, and the ApiService proxy is created once and shared by every method.
 */
package kg.android.uchkorgon.service

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kg.android.uchkorgon.model.AdsResponse
import kg.android.uchkorgon.model.Advertise
import kg.android.uchkorgon.model.Category
import kg.android.uchkorgon.model.FCMCreate
import kg.android.uchkorgon.model.Information
import kg.android.uchkorgon.model.WhatsApp
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiRequest {

    // The setting api.url points the app at another server, such as the stubs/ one in a run.
    val API_URL: String = System.getProperty("api.url") ?: "http://ads.example/api/"
    val TAG = "AppRequests"


    /**
     * Lenient parsing accepts slightly malformed JSON, and Date fields in the model classes are
     * read and written with the year-month-day pattern only.
     */
    private val gson: Gson = GsonBuilder()
        .setLenient()
        .setDateFormat("yyyy-MM-dd")
        .create()

    private val retrofitBuilder: Retrofit.Builder =
        Retrofit.Builder().baseUrl(API_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))

    val retrofit: Retrofit = retrofitBuilder.build()

    /**
     * Generated from the annotations in ApiService; each method below only picks the matching call
     * and passes its arguments through unchanged.
     */
    private val service = retrofit.create(ApiService::class.java)

    fun getPageAds(
        page: Int,
        callback: Callback<AdsResponse>
    ) {
        // enqueue runs the request off the calling thread, and on Android Retrofit delivers the
        // callback on the main thread, so callers may touch views inside it.
        return service.getPageAds(page).enqueue(callback)
    }

    fun getCategories(callback: Callback<ArrayList<Category>>) {
        return service.getCategories().enqueue(callback)
    }

    fun getAdsByCategory(category_id: String, page: Int, callback: Callback<AdsResponse>) {
        return service.getAdsByCategory(category_id, page).enqueue(callback)
    }

    fun getSearchedAds(search: String, page: Int, callback: Callback<AdsResponse>) {
        return service.getSearchedAds(search, page).enqueue(callback)
    }

    fun getSearchedCategoryAds(
        category_id: String,
        search: String,
        page: Int,
        callback: Callback<AdsResponse>
    ) {
        return service.getCategorySearchedAds(category_id, search, page).enqueue(callback)
    }

    fun getSortedCategoryAds(
        category_id: String,
        asc_or_desc: String,
        page: Int,
        callback: Callback<AdsResponse>
    ) {
        // asc_or_desc becomes a raw path segment, so the caller's string must be exactly what the
        // server expects.
        return service.getSortedCategoryAds(category_id, asc_or_desc, page).enqueue(callback)
    }

    fun getSortedAds(
        asc_or_desc: String,
        page: Int,
        callback: Callback<AdsResponse>
    ) {
        return service.getSortedAds(asc_or_desc, page).enqueue(callback)
    }

    fun createFCm(fcmCreate: FCMCreate, callback: Callback<Void>) {
        // The body is declared Void, so success can only be judged from the response status code.
        return service.createFCM(fcmCreate).enqueue(callback)
    }

    fun getInfo(callback: Callback<Information>) {
        return service.getInfo().enqueue(callback)
    }

    fun getAdvertise(callback: Callback<Advertise>) {
        return service.getAdvertise().enqueue(callback)
    }

    fun getWhatsApp(callback: Callback<WhatsApp>) {
        return service.getWhatsApp().enqueue(callback)
    }
}
