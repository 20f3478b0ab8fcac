/*
 * Fetches the advertise info through ApiRequest and hands a successful body to the view's setInfo.
 */
package kg.android.uchkorgon.presenter

import kg.android.uchkorgon.service.ApiRequest

class AddPresenter(private val view: MVPContract.AddView) : MVPContract.AddPresenter {

    private val apiRequest = ApiRequest()

    override fun getAdvertise() {
        apiRequest.getAdvertise(BodyCallback(apiRequest.TAG) { view.setInfo(it) })
    }
}
