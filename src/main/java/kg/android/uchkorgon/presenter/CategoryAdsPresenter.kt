/*
 * Loads one category's ads by its id and a page number, either plainly, filtered by a search text,
 * or sorted by ascOrDesc. Each kind of answer reaches its own view method, so the view can tell
 * the three apart. A failed call is only logged by BodyCallback.
 */
package kg.android.uchkorgon.presenter

import kg.android.uchkorgon.service.ApiRequest

class CategoryAdsPresenter(private val view: MVPContract.CategoryAdsView) : MVPContract.CategoryAdsPresenter {

    private val apiRequest = ApiRequest()

    override fun getCategoryAds(id: String, page: Int) {
        apiRequest.getAdsByCategory(id, page, BodyCallback(apiRequest.TAG) { view.initCategoryAds(it) })
    }

    override fun getSearchedAds(id: String, search: String, page: Int) {
        apiRequest.getSearchedCategoryAds(id, search, page, BodyCallback(apiRequest.TAG) { view.initSearchedAds(it) })
    }

    override fun getSortedAds(id: String, ascOrDesc: String, page: Int) {
        apiRequest.getSortedCategoryAds(id, ascOrDesc, page, BodyCallback(apiRequest.TAG) { view.initSortedAds(it) })
    }
}
