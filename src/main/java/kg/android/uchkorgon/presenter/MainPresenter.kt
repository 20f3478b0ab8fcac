/*
 * Fetches the WhatsApp contact through ApiRequest and hands a successful body to the view's
 * initWhatsApp.
 */
package kg.android.uchkorgon.presenter

import kg.android.uchkorgon.service.ApiRequest

class MainPresenter(private val view: MVPContract.MainView) : MVPContract.MainPresenter {

    private val apiRequest = ApiRequest()

    override fun getWhatsApp() {
        apiRequest.getWhatsApp(BodyCallback(apiRequest.TAG) { view.initWhatsApp(it) })
    }
}
