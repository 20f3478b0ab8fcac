/*
 * Asks ApiRequest for the about information and hands a successful body to the view's initInfo.
 */
package kg.android.uchkorgon.presenter

import kg.android.uchkorgon.service.ApiRequest

class AboutUsPresenter(private val view: MVPContract.AboutUsView) : MVPContract.AboutUsPresenter {

    private val apiRequest = ApiRequest()

    override fun getAboutText() {
        apiRequest.getInfo(BodyCallback(apiRequest.TAG) { view.initInfo(it) })
    }
}
