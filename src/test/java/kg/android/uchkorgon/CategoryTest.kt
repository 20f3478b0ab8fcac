/*
 * Robolectric tests of categories: opening a category's ads from the main screen's strip and from
 * the categories screen, the title, paging without repeats, and search and price sort within one
 * category. tapRow and firstCategory gather the repeated steps. Expected ids follow the ApiServer
 * data, in which category 1 holds ads 1, 2, 3, 5, 7, 9 and 11 and category 2 holds 4, 8 and 12.
 */
package kg.android.uchkorgon

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import kg.android.uchkorgon.model.AdsResponse
import kg.android.uchkorgon.view.AboutUsFragment
import kg.android.uchkorgon.view.CategoriesFragment
import kg.android.uchkorgon.view.CategoryAdsFragment
import kg.android.uchkorgon.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryTest {

    private fun tapRow(list: RecyclerView, position: Int) {
        // A row exists only after its list has data and has been laid out, so the tap waits for
        // it.
        Host.idleUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Opens the categories screen from the side menu and taps the first category. */
    private fun firstCategory(activity: MainActivity): CategoryAdsFragment {
        activity.menuRow(R.id.categories_layout)
        val categories = Host.shown(activity, CategoriesFragment::class.java)
        tapRow(categories.rootView.findViewById(R.id.categories_recyclerview), 0)
        return Host.shown(activity, CategoryAdsFragment::class.java) { it.adsAdapter.itemCount > 0 }
    }

    private fun list(fragment: CategoryAdsFragment) = fragment.rootView.findViewById<RecyclerView>(R.id.categoryads_recyclerview)

    @Test
    fun mainScreenCategoriesOpenTheirAds() {
        val (activity, main) = startApp()
        val categories = main.rootView.findViewById<RecyclerView>(R.id.client_main_categories_recyclerview)
        // The strip only fills after the categories request answers.
        Host.idleUntil("3 categories") { categories.adapter?.itemCount == 3 }
        tapRow(categories, 1)
        val ads = Host.shown(activity, CategoryAdsFragment::class.java) { it.adsAdapter.itemCount > 0 }
        // Tapping row 1 passes the second category's id as the string "2".
        assertEquals("2", ads.requireArguments().getString("id"))
        assertEquals(listOf(4, 8, 12), ids(ads.adsAdapter))
    }

    @Test
    fun categoriesScreenListsThemAndBackReturnsFromOne() {
        val (activity, _) = startApp()
        activity.menuRow(R.id.categories_layout)
        val screen = Host.shown(activity, CategoriesFragment::class.java) {
            it.rootView.findViewById<View>(R.id.categories_progress).visibility == View.GONE
        }
        val list = screen.rootView.findViewById<RecyclerView>(R.id.categories_recyclerview)
        tapRow(list, 2)
        // The third row carries id "3".
        assertEquals("3", Host.shown(activity, CategoryAdsFragment::class.java).requireArguments().getString("id"))
        activity.onBackPressed()
        // The fragment's view is rebuilt after Back, so the check reads it.view rather than an
        // older reference.
        val again = Host.shown(activity, CategoriesFragment::class.java) { it.view!!.findViewById<RecyclerView>(R.id.categories_recyclerview).childCount == 3 }
        val titles = again.rootView.findViewById<RecyclerView>(R.id.categories_recyclerview).let { rows ->
            (0 until 3).map { rows.getChildAt(it).findViewById<TextView>(R.id.category_list_item_title).text.toString() }
        }
        assertEquals(listOf("Үй-жай", "Унаалар", "Электроника"), titles)
    }

    @Test
    fun categoryAdsShowTheTitleAndPageOnWithoutRepeats() {
        val (activity, _) = startApp()
        val ads = firstCategory(activity)
        assertEquals("Үй-жай", ads.rootView.findViewById<Toolbar>(R.id.categoryads_toolbar).title)
        // A page that comes back again is not appended, before the last page and after it.
        ads.initCategoryAds(AdsResponse(7, "http://x/?page=2", "", ArrayList(ads.adsAdapter.ads)))
        assertEquals(5, ads.adsAdapter.itemCount)
        // This category has 7 ads in all, so paging ends after two pages.
        scrollUntil(list(ads), R.id.categoryads_page_progress, 7)
        assertEquals(listOf(1, 2, 3, 5, 7, 9, 11), ids(ads.adsAdapter))
        // The last page is replayed with the two ads it held. With 7 listed and count 7, it is
        // skipped.
        ads.initCategoryAds(AdsResponse(7, null, "", ArrayList(ads.adsAdapter.ads.drop(5))))
        assertEquals(7, ads.adsAdapter.itemCount)
        // After the last page a scroll asks for no more.
        list(ads).scrollBy(0, -500)
        list(ads).scrollBy(0, 500)
        assertEquals(View.GONE, ads.rootView.findViewById<View>(R.id.categoryads_page_progress).visibility)

        // The side menu still works from the category screen.
        activity.menuRow(R.id.about_layout)
        Host.shown(activity, AboutUsFragment::class.java)
    }

    @Test
    fun searchInACategoryListsItsMatches() {
        val (activity, _) = startApp()
        val ads = firstCategory(activity)
        search(ads.rootView, R.id.categoryads_toolbar, R.id.category_ads_searchview, "үй")
        // These are the global matches 1, 5, 7, 8 and 11 without ad 8, which belongs to another
        // category.
        Host.idleUntil("the matches") { ids(ads.adsAdapter) == listOf(1, 5, 7, 11) }
    }

    @Test
    fun sortInACategoryOrdersItsAdsByPrice() {
        val (activity, _) = startApp()
        val ads = firstCategory(activity)
        shadowOf(activity).clickMenuItem(R.id.action_sort)
        sortBy(R.id.sort_bottom_desc)
        Host.idleUntil("the dearest first") { ads.adsAdapter.ads.firstOrNull()?.price == 90000 }
        scrollUntil(list(ads), R.id.categoryads_page_progress, 7)
        // Descending order runs from 90000 down to ad 2, whose price is 0.
        assertEquals(listOf(11, 1, 5, 7, 3, 9, 2), ids(ads.adsAdapter))

        shadowOf(activity).clickMenuItem(R.id.action_sort)
        sortBy(R.id.sort_bottom_asc)
        // The ascending restart shows just the first page: the cheapest five, in reverse of the
        // descending tail.
        Host.idleUntil("the cheapest first") { ids(ads.adsAdapter) == listOf(2, 9, 3, 7, 5) }
    }
}
