/*
 * Requests the category list through ApiRequest and passes a successful body to the view's
 * initCategories.
 */
package kg.android.uchkorgon.presenter

import kg.android.uchkorgon.service.ApiRequest

class CategoriesPresenter(private val view: MVPContract.CategoriesView) : MVPContract.CategoriesPresenter {

    private val apiRequest = ApiRequest()

    override fun getCategories() {
        apiRequest.getCategories(BodyCallback(apiRequest.TAG) { view.initCategories(it) })
    }
}
