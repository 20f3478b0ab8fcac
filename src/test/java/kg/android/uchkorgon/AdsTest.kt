/*
 * Robolectric tests of the all-ads screen as a user drives it: the first page's rows, paging to
 * the end, search, price sort, the image viewer and phone taps. Each test starts the app through
 * startApp and then reads ClientMainFragment's public fields, so rootView, adsAdapter and nextPage
 * must stay accessible. Expected ids and prices come from the ApiServer data: twelve ads, served
 * five to a page.
 */
package kg.android.uchkorgon

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import kg.android.uchkorgon.model.AdsResponse
import kg.android.uchkorgon.view.ClientMainFragment
import kg.android.uchkorgon.view.ImageFullFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs the activity, fragments and views on the JVM without a device.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private fun list(main: ClientMainFragment) = main.rootView.findViewById<RecyclerView>(R.id.client_main_recyclerview)

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun allAdsShowTheirRowsAndPageOnUntilTheLast() {
        val (_, main) = startApp()
        assertEquals(listOf(1, 2, 3, 4, 5), ids(main.adsAdapter))
        // Row 0 must already be laid out, otherwise the !! fails.
        val row = list(main).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("+996555100001", text(row, R.id.ads_item_phone))
        assertEquals("+996700100001", text(row, R.id.ads_item_phone2))
        assertEquals("45000 c", text(row, R.id.ads_item_price))
        assertEquals("2026-12-01", text(row, R.id.ads_item_date))
        assertEquals("Эки кабаттуу үй, бакчасы менен", text(row, R.id.ads_item_desc))
        // Ad 1 has a cover and two gallery images, so its pager holds 3 pages.
        assertEquals(3, row.findViewById<ViewPager>(R.id.ads_item_images).adapter!!.count)

        // This replays the link to page 2 while nextPage is already 2. Since 2 > 2 is false, the
        // five ads are not added a second time.
        main.initAds(AdsResponse(12, "http://x/?page=2", "", ArrayList(main.adsAdapter.ads)))
        assertEquals(5, main.adsAdapter.itemCount)
        // Paging stops at count 12, so the last answer leaves nextPage at 0.
        scrollUntil(list(main), R.id.client_main_page_progress, 12)
        assertEquals((1..12).toList(), ids(main.adsAdapter))
        assertEquals(0, main.nextPage)
    }

    @Test
    fun searchRestartsTheListWithTheMatchesOrNone() {
        val (_, main) = startApp()
        search(main.rootView, R.id.client_main_toolbar, R.id.client_main_searchview, "үй")
        // The matches replace the first page instead of being appended to it.
        Host.idleUntil("the matches") { ids(main.adsAdapter) == listOf(1, 5, 7, 8, 11) }

        // A query with no matches gives count 0 on an emptied list: nothing is appended, nextPage
        // becomes 0, and initAds still hides the main spinner.
        search(main.rootView, R.id.client_main_toolbar, R.id.client_main_searchview, "трактор")
        Host.idleUntil("an empty list") { main.adsAdapter.itemCount == 0 && main.nextPage == 0 }
        assertEquals(View.GONE, main.rootView.findViewById<View>(R.id.client_main_progress).visibility)
    }

    @Test
    fun sortRestartsTheListOrderedByPriceAndPagesOn() {
        val (activity, main) = startApp()
        // The menu click reaches onOptionsItemSelected, which opens the sort sheet.
        shadowOf(activity).clickMenuItem(R.id.action_sort)
        sortBy(R.id.sort_bottom_asc)
        Host.idleUntil("the cheapest first") { main.adsAdapter.ads.firstOrNull()?.price == 0 }
        scrollUntil(list(main), R.id.client_main_page_progress, 12)
        val prices = main.adsAdapter.ads.map { it.price }
        // Later pages keep the order because loadPage still sees isAsc while paging.
        assertEquals(prices.sorted(), prices)

        shadowOf(activity).clickMenuItem(R.id.action_sort)
        sortBy(R.id.sort_bottom_desc)
        Host.idleUntil("the dearest first") { main.adsAdapter.ads.firstOrNull()?.price == 90000 }
        // Only 5 ads remain because the descending sort emptied the list and loaded just its first
        // page.
        assertEquals(5, main.adsAdapter.itemCount)
    }

    @Test
    fun anImageTapShowsTheCoverThenTheGalleryAndBackKeepsTheList() {
        val (activity, main) = startApp()
        val pager = list(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewPager>(R.id.ads_item_images)
        // The pager's first page exists only once the ViewPager has created it.
        Host.idleUntil("the cover") { pager.childCount > 0 }
        pager.getChildAt(0).performClick()

        val full = Host.shown(activity, ImageFullFragment::class.java)
        // The expected list is the cover followed by the gallery images, all built on the server's
        // base address.
        assertEquals(listOf("red", "blue", "green").map { "${stubs.server.ApiServer.url.substringBefore("api/")}media/$it.png" }, full.images)
        assertEquals(3, full.requireView().findViewById<ViewPager>(R.id.zoom_image_viewpager).adapter!!.count)
        assertEquals(3, full.requireView().findViewById<TabLayout>(R.id.zoom_indicator).tabCount)

        activity.onBackPressed()
        // The viewer was added, not swapped in, so Back finds the same fragment instance with the
        // same five ads.
        assertSame(main, Host.shown(activity, ClientMainFragment::class.java))
        assertEquals((1..5).toList(), ids(main.adsAdapter))
    }

    @Test
    fun aPhoneTapDialsItAndAMissingSecondPhoneIsHidden() {
        val (activity, main) = startApp()
        val rows = list(main)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ads_item_phone2).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The second phone of ad 1 is dialled as given.
        assertEquals("tel:+996700100001", dial.dataString)

        // Ad 2 has no second phone and costs 0; ad 3 has no image. One holder shows them in
        // turn, then ad 1 again, as a recycled row does.
        val holder = main.adsAdapter.onCreateViewHolder(rows, 0)
        val ads = main.adsAdapter.ads
        main.adsAdapter.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.ads_item_phone2).visibility)
        // A price of 0 shows this fixed text instead of a number.
        assertEquals("Келишим түрдө", text(holder.itemView, R.id.ads_item_price))
        holder.itemView.findViewById<View>(R.id.ads_item_phone2).performClick()
        // A hidden second phone starts nothing when tapped.
        assertNull(shadowOf(activity).nextStartedActivity)
        main.adsAdapter.onBindViewHolder(holder, 2)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.ads_item_images).visibility)
        main.adsAdapter.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.ads_item_images).visibility)
        // Binding ad 1 again makes both views visible, so each bind sets visibility both ways
        // rather than only hiding.
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.ads_item_phone2).visibility)
        assertTrue(ads[2].image == null && ads[1].phone_2 == null)
    }
}
