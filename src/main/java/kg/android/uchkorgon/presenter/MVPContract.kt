/*
 * Pairs each screen's view interface with a presenter interface. A presenter's get method starts a
 * request, and later the matching init or set method on the view receives the decoded result on
 * success. Paged calls take a page number that the fragments start at 1. Sorted calls take an
 * ascOrDesc string, which ClientMainFragment fills with "asc" or "desc". Presenters hold their
 * view from construction onward, so a view is built first and then handed to its presenter.
 */
package kg.android.uchkorgon.presenter

import kg.android.uchkorgon.model.AdsResponse
import kg.android.uchkorgon.model.Advertise
import kg.android.uchkorgon.model.Category
import kg.android.uchkorgon.model.Information
import kg.android.uchkorgon.model.WhatsApp
import java.util.ArrayList

/**
 * Views and presenters of each screen. A presenter asks ApiRequest and hands a successful body to
 * its view.
 */
interface MVPContract {

    interface MainView {
        fun initWhatsApp(whatsapp: WhatsApp)
    }

    interface MainPresenter {
        fun getWhatsApp()
    }

    interface ClientMainView {
        fun initAds(adsResponse: AdsResponse)
        fun initCategories(categories: ArrayList<Category>)
    }

    interface ClientMainPresenter {
        fun getAds(page: Int)
        fun getSearchedAds(search: String, page: Int)
        fun getSortedAds(ascOrDesc: String, page: Int)
        fun getCategories()
    }

    interface AboutUsView {
        fun initInfo(info: Information)
    }

    interface AboutUsPresenter {
        fun getAboutText()
    }

    interface AddView {
        fun setInfo(info: Advertise)
    }

    interface AddPresenter {
        fun getAdvertise()
    }

    interface CategoriesView {
        fun initCategories(categories: ArrayList<Category>)
    }

    interface CategoriesPresenter {
        fun getCategories()
    }

    /**
     * Unlike ClientMainView, a category screen gets plain, searched and sorted pages through three
     * separate methods.
     */
    interface CategoryAdsView {
        fun initCategoryAds(adsResponse: AdsResponse)
        fun initSearchedAds(adsResponse: AdsResponse)
        fun initSortedAds(adsResponse: AdsResponse)
    }

    interface CategoryAdsPresenter {
        fun getCategoryAds(id: String, page: Int)
        fun getSearchedAds(id: String, search: String, page: Int)
        fun getSortedAds(id: String, ascOrDesc: String, page: Int)
    }
}
