package kg.android.uchkorgon.presenter

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a successful body to onBody. A failed call or an error status only logs under tag, so the
 * view stays as it is.
 */
class BodyCallback<T>(private val tag: String, private val onBody: (T) -> Unit) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            onBody(body)
        } else {
            Log.e(tag, "${call.request().url()}: HTTP ${response.code()}")
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.e(tag, "${call.request().url()}: ${t.message}", t)
    }
}
