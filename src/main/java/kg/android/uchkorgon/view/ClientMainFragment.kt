/*
 * onCreateView builds the toolbar, search box, side drawer and both lists, then asks
 * ClientMainPresenter for the categories and the first page. Which request loadPage sends depends
 * on the isSearched, isAsc and isDesc flags. Only restart sets these flags, and it always clears
 * the list and sets nextPage back to 1 first. Answers come back through initAds, which advances
 * nextPage from the server's next link and appends new ads, while a scroll listener asks for more
 * at the list's end. Taps on categories, side-menu rows and images replace or add fragments in
 * main_frame.
 */
package kg.android.uchkorgon.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.miguelcatalan.materialsearchview.MaterialSearchView

import java.util.ArrayList

import kg.android.uchkorgon.R
import kg.android.uchkorgon.adapter.AdsAdapter
import kg.android.uchkorgon.adapter.CategoriesAdapter
import kg.android.uchkorgon.model.Ad
import kg.android.uchkorgon.model.AdsResponse
import kg.android.uchkorgon.model.Category
import kg.android.uchkorgon.presenter.ClientMainPresenter
import kg.android.uchkorgon.presenter.MVPContract

/**
 * The main screen: the categories above all ads, which page on scrolling, restart on a search and
 * order by price on a sort. CategoryAdsFragment is its twin for one category.
 */
class ClientMainFragment : Fragment(), MVPContract.ClientMainView, AdsAdapter.OnAdsClickCallback {

    /**
     * This is the page to request next. It starts at 1 and becomes 0 after the last page.
     */
    var nextPage = 1
    /**
     * After restart at most one of isAsc, isDesc and isSearched is true. loadPage tests isSearched
     * first, then isAsc, then isDesc.
     */
    var isAsc = false
    var isDesc = false
    var isSearched = false
    /**
     * The last submitted query. loadPage reads it only while isSearched is true.
     */
    var search = ""
    /**
     * These are all assigned in onCreateView (mToggle inside initSideNavView), so menu and scroll
     * callbacks must not run before it.
     */
    lateinit var mToggle: ActionBarDrawerToggle
    lateinit var rootView: View
    /**
     * Set from onAttach. initSideNavView casts it to Activity for the drawer toggle, so the host
     * has to be an Activity.
     */
    lateinit var mContext: Context
    lateinit var clientMainPresenter: MVPContract.ClientMainPresenter
    lateinit var adsAdapter: AdsAdapter
    /**
     * The scroll listener reads this to decide whether the last item is on screen.
     */
    lateinit var layoutManager: LinearLayoutManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_client_main, container, false)
        rootView.findViewById<Toolbar>(R.id.client_main_toolbar).title = "Бардык жарнамалар"
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(rootView.findViewById(R.id.client_main_toolbar))
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        rootView.findViewById<MaterialSearchView>(R.id.client_main_searchview)
            .setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {

                // Only submitting starts a search, not typing. The query is stored before restart
                // so that loadPage sends it, and a search also clears any sort.
                override fun onQueryTextSubmit(query: String): Boolean {
                    search = query
                    restart(searched = true, asc = false, desc = false)
                    return false
                }

                // Text changes alone request nothing.
                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }
            })

        rootView.findViewById<RecyclerView>(R.id.client_main_recyclerview)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Example: with 5 ads, first visible position 2 and 3 children on screen, 2 + 3 =
                // 5 >= 5, so page nextPage is requested. Nothing holds back a second request while
                // the first is still pending.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // A downward scroll that shows the last item asks for the next page, if any.
                    if (dy > 0 && nextPage != 0 &&
                        layoutManager.childCount + layoutManager.findFirstVisibleItemPosition() >= layoutManager.itemCount
                    ) {
                        // The page spinner is hidden again only in initAds, so it stays visible
                        // until an answer with a body arrives.
                        rootView.findViewById<ProgressBar>(R.id.client_main_page_progress).visibility = View.VISIBLE
                        loadPage()
                    }
                }
            })

        // This has to come before any options callback, because it creates mToggle.
        initSideNavView()
        // The view is new, so is its list: paging starts again.
        nextPage = 1
        // A fresh, empty adapter. Ads only reach it through initAds.
        adsAdapter = AdsAdapter(mContext, ArrayList(), this)
        layoutManager = LinearLayoutManager(mContext)
        rootView.findViewById<RecyclerView>(R.id.client_main_recyclerview).layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(R.id.client_main_recyclerview).adapter = adsAdapter
        clientMainPresenter = ClientMainPresenter(this)
        clientMainPresenter.getCategories()
        // The flags and search are fields of the fragment, not of its view. When the view is
        // rebuilt after Back, page 1 is loaded again in whatever search or sort mode was last
        // chosen.
        loadPage()
        return rootView
    }

    /**
     * Only sends the request. The answer arrives later through initAds, which is the only place
     * nextPage moves forward.
     */
    private fun loadPage() {
        when {
            isSearched -> clientMainPresenter.getSearchedAds(search, nextPage)
            isAsc -> clientMainPresenter.getSortedAds("asc", nextPage)
            isDesc -> clientMainPresenter.getSortedAds("desc", nextPage)
            else -> clientMainPresenter.getAds(nextPage)
        }
    }

    /**
     * A search or a sort empties the list and asks for its first page.
     */
    private fun restart(searched: Boolean, asc: Boolean, desc: Boolean) {
        // nextPage and the flags must be set before loadPage reads them. The list is emptied
        // first, so initAds compares count with the new mode's ads only.
        nextPage = 1
        adsAdapter.clearAds()
        adsAdapter.notifyDataSetChanged()
        isSearched = searched
        isAsc = asc
        isDesc = desc
        loadPage()
    }

    override fun initAds(adsResponse: AdsResponse) {
        // Example: with nextPage 1, a link ending in "page=2" gives nPage 2 > 1, so nextPage
        // becomes 2 and the results are appended. The same answer again gives 2 > 2, which is
        // false.
        if (adsResponse.next != null) {
            // The next link ends in "page=N". A page that comes back twice, while scrolling asked
            // again, does not move the page on and is not appended.
            val nPage = adsResponse.next.substringAfterLast('=').toInt()
            if (nPage > nextPage) {
                nextPage = nPage
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
            }
        } else {
            // The last page is appended only while the list holds fewer ads than count.
            nextPage = 0
            // Example: count 12 with 10 listed appends the last 2 ads, and a repeat with 12 listed
            // is skipped. A search with no matches gives count 0 on an emptied list, so nothing is
            // added and nextPage still becomes 0.
            if (adsResponse.count != adsAdapter.itemCount) {
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
            }
        }
        // Both spinners are hidden only here, so they stay visible until a body arrives.
        rootView.findViewById<ProgressBar>(R.id.client_main_progress).visibility = View.GONE
        rootView.findViewById<ProgressBar>(R.id.client_main_page_progress).visibility = View.GONE
    }

    /**
     * Each call sets a new adapter and a horizontal layout manager, replacing any earlier list.
     */
    override fun initCategories(categories: ArrayList<Category>) {
        // A tapped category's ads open on the back stack, so Back returns here.
        val categoriesAdapter = CategoriesAdapter(mContext, categories) {
            val bundle = Bundle()
            // The id travels as a string under the key "id". The category screen reads it back
            // from its arguments.
            bundle.putString("id", it.id.toString())
            val categoryAdsFragment = CategoryAdsFragment()
            categoryAdsFragment.arguments = bundle
            // replace destroys this fragment's view. Back later runs onCreateView again, which
            // resets paging and reloads page 1.
            requireFragmentManager().beginTransaction()
                .replace(R.id.main_frame, categoryAdsFragment)
                .addToBackStack(null)
                .commit()
        }
        val categoriesView = rootView.findViewById<RecyclerView>(R.id.client_main_categories_recyclerview)
        categoriesView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        categoriesView.adapter = categoriesAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_menu, menu)
        // Links the toolbar's search action to the search view, so tapping the action opens the
        // search box.
        rootView.findViewById<MaterialSearchView>(R.id.client_main_searchview)
            .setMenuItem(menu.findItem(R.id.action_search))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // After opening the sheet, the sort item falls through: the toggle does not claim it, so
        // super's result is returned.
        if (item.itemId == R.id.action_sort) {
            initSortBottomSheet()
        }
        // The toggle handles the home button enabled by setDisplayHomeAsUpEnabled, opening or
        // closing the drawer.
        if (mToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initSortBottomSheet() {
        val sheetView = layoutInflater.inflate(R.layout.sort_bottom_sheet, null)
        val sortDialog = BottomSheetDialog(mContext)
        sortDialog.setContentView(sheetView)
        // Ascending and descending are exclusive, and either choice ends a search.
        sheetView.findViewById<TextView>(R.id.sort_bottom_asc).setOnClickListener {
            restart(searched = false, asc = true, desc = false)
            sortDialog.dismiss()
        }
        sheetView.findViewById<TextView>(R.id.sort_bottom_desc).setOnClickListener {
            restart(searched = false, asc = false, desc = true)
            sortDialog.dismiss()
        }
        sortDialog.show()
    }

    private fun initSideNavView() {
        val drawerLayout = rootView.findViewById<DrawerLayout>(R.id.client_main_drawerlayout)
        mToggle = ActionBarDrawerToggle(mContext as Activity, drawerLayout, R.string.open_text, R.string.close_text)
        drawerLayout.addDrawerListener(mToggle)
        // Sets the toggle's icon to match whether the drawer is currently open.
        mToggle.syncState()

        // The navigation rows live in the NavigationView's first header, not in a menu.
        val headerView = rootView.findViewById<NavigationView>(R.id.client_main_nav_view).getHeaderView(0)
        headerView.findViewById<ImageView>(R.id.close_drawer_img).setOnClickListener {
            drawerLayout.closeDrawer(Gravity.LEFT, true)
        }
        // The map holds factories rather than instances, so each tap creates a new fragment,
        // including another ClientMainFragment for the all-ads row.
        val screens = mapOf(
            R.id.categories_layout to { CategoriesFragment() },
            R.id.for_ad_layout to { AddFragment() },
            R.id.all_ads_layout to { ClientMainFragment() },
            R.id.about_layout to { AboutUsFragment() },
            R.id.developers_layout to { DevelopersFragment() }
        )
        for ((row, screen) in screens) {
            headerView.findViewById<ConstraintLayout>(row).setOnClickListener {
                drawerLayout.closeDrawer(Gravity.LEFT, true)
                replaceFragment(screen())
            }
        }
    }

    /**
     * Goes back to the entry named after the fragment's class if the back stack holds one;
     * otherwise the fragment replaces main_frame.
     */
    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager = requireFragmentManager()
        // With flags 0 this pops every entry above the one with this name and leaves that entry
        // shown. Example: with CategoriesFragment then AboutUsFragment on the stack, asking for
        // CategoriesFragment pops AboutUsFragment and the new instance is dropped.
        if (!fragmentManager.popBackStackImmediate(fragment.javaClass.name, 0)) {
            fragmentManager.beginTransaction().replace(R.id.main_frame, fragment)
                .addToBackStack(fragment.javaClass.name).commit()
        }
    }

    override fun onImageClickListener(ad: Ad) {
        // The cover first, then the gallery; the viewer goes over this list, so Back finds it as
        // it was.
        val imageList: ArrayList<String> = arrayListOf()
        // An ad without a cover image gives an empty list, even when it has galleries.
        ad.image?.let { image ->
            imageList.add(image)
            ad.galleries.forEach { imageList.add(it.image) }
        }
        val bundle = Bundle()
        bundle.putStringArrayList("images", imageList)
        val imageFullFragment = ImageFullFragment()
        imageFullFragment.arguments = bundle
        requireFragmentManager().beginTransaction()
            .add(R.id.main_frame, imageFullFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onPhoneClickListener(number: String) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
