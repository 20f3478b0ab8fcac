/*
 * Forwards each request of the main screen to ApiRequest with a BodyCallback, passing page
 * numbers, the search text and ascOrDesc through unchanged. Because the answers do not say which
 * mode they belong to, the view has to remember that itself, as ClientMainFragment does with its
 * flags. Categories arrive separately through initCategories.
 */
package kg.android.uchkorgon.presenter

import kg.android.uchkorgon.service.ApiRequest

/**
 * All ads, searched or sorted ones alike, go to the view's initAds.
 */
class ClientMainPresenter(private val view: MVPContract.ClientMainView) : MVPContract.ClientMainPresenter {

    private val apiRequest = ApiRequest()

    override fun getAds(page: Int) {
        apiRequest.getPageAds(page, BodyCallback(apiRequest.TAG) { view.initAds(it) })
    }

    override fun getSearchedAds(search: String, page: Int) {
        apiRequest.getSearchedAds(search, page, BodyCallback(apiRequest.TAG) { view.initAds(it) })
    }

    override fun getSortedAds(ascOrDesc: String, page: Int) {
        apiRequest.getSortedAds(ascOrDesc, page, BodyCallback(apiRequest.TAG) { view.initAds(it) })
    }

    override fun getCategories() {
        apiRequest.getCategories(BodyCallback(apiRequest.TAG) { view.initCategories(it) })
    }
}
