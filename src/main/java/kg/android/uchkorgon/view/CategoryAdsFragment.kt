/*
 * Shows one category's ads as a paged list, with text search, ascending or descending sort, a side
 * drawer for moving to other screens, a full-screen image viewer and phone dialing. onCreateView
 * wires the views, creates the presenter and asks it for page 1. The presenter answers through
 * initCategoryAds, initSearchedAds or initSortedAds, which append results to the adapter and move
 * nextPage forward. The scroll listener repeats whichever request the mode flags select, and a
 * search or sort choice resets the page to 1 and clears the list first.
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

import kg.android.uchkorgon.R
import kg.android.uchkorgon.adapter.AdsAdapter
import kg.android.uchkorgon.model.Ad
import kg.android.uchkorgon.model.AdsResponse
import kg.android.uchkorgon.presenter.CategoryAdsPresenter
import kg.android.uchkorgon.presenter.MVPContract

/**
 * Acts as the presenter's view and as the ads adapter's click callback, so both the presenter and
 * the adapter call back into this fragment.
 */
class CategoryAdsFragment : Fragment(), MVPContract.CategoryAdsView, AdsAdapter.OnAdsClickCallback {

    /**
     * Next page number to request. It is set to 1 on a reset, to 0 once the last page has arrived,
     * and otherwise to the number taken from the response's next link.
     */
    var nextPage = 1
    /**
     * The search and sort handlers each set at most one of these three flags to true. All false
     * means the plain category listing, and that choice decides which request the scroll listener
     * sends.
     */
    var isAsc = false
    var isDesc = false
    var isSearched = false
    var categoryId = "0"
    /**
     * Last submitted query, kept so that later pages of the same search can be requested.
     */
    var search = ""
    lateinit var mToggle: ActionBarDrawerToggle
    lateinit var rootView: View
    /**
     * Assigned in onAttach, which runs before onCreateView. The adapter, the layout manager, the
     * bottom sheet and the drawer toggle all read it.
     */
    lateinit var mContext: Context
    /**
     * Created only at the end of onCreateView. The listeners attached earlier reach it only when
     * they fire, after it exists.
     */
    lateinit var categoryAdsPresenter: MVPContract.CategoryAdsPresenter
    lateinit var adsAdapter: AdsAdapter
    lateinit var layoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null){
            // When arguments are present they must carry "id", or the !! throws. Without arguments
            // the category id stays "0".
            categoryId = arguments!!.getString("id")!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false inflates the layout against the container without attaching it; the
        // fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_category_ads, container,false)
        rootView.findViewById<Toolbar>(R.id.categoryads_toolbar).title = "Категории"
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(rootView.findViewById(R.id.categoryads_toolbar))
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        rootView.findViewById<MaterialSearchView>(R.id.category_ads_searchview)
            .setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener{

                // A submitted query clears the list and switches to search mode at page 1.
                // Returning false leaves the event to the search view's own handling.
                override fun onQueryTextSubmit(query: String): Boolean {
                    nextPage = 1
                    adsAdapter.clearAds()
                    isAsc = false
                    isDesc = false
                    isSearched = true
                    search = query
                    categoryAdsPresenter.getSearchedAds(categoryId, query, nextPage)
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }

            })

        rootView.findViewById<RecyclerView>(R.id.categoryads_recyclerview)
            .addOnScrollListener(object : RecyclerView.OnScrollListener(){

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                    // Only downward scrolls (dy > 0) can trigger loading more, and only while a
                    // next page exists: nextPage 0 means the last page has loaded.
                    if (dy > 0 && nextPage != 0) {
                        // Fires when the last item is on screen. For example, 5 visible rows
                        // starting at position 15 give 20, which is at least an itemCount of 20.
                        // Scroll events can repeat this request, and the page check in the init
                        // callbacks drops pages already added.
                        if (layoutManager.childCount + layoutManager.findFirstVisibleItemPosition()
                            >= layoutManager.itemCount
                        ) {
                            // Is load more available?
                            if (isSearched){
                                // Small paging spinner, hidden again by whichever init callback
                                // handles the reply.
                                rootView.findViewById<ProgressBar>(R.id.categoryads_page_progress).visibility =
                                    View.VISIBLE
                                categoryAdsPresenter.getSearchedAds(categoryId, search, nextPage)
                            }else if (isAsc){
                                rootView.findViewById<ProgressBar>(R.id.categoryads_page_progress).visibility =
                                    View.VISIBLE
                                categoryAdsPresenter.getSortedAds(categoryId, "asc", nextPage)
                            }else if (isDesc){
                                rootView.findViewById<ProgressBar>(R.id.categoryads_page_progress).visibility =
                                    View.VISIBLE
                                categoryAdsPresenter.getSortedAds(categoryId, "desc", nextPage)
                            }else{
                                rootView.findViewById<ProgressBar>(R.id.categoryads_page_progress).visibility =
                                    View.VISIBLE
                                categoryAdsPresenter.getCategoryAds(categoryId, nextPage)
                            }
                        }
                    }
                }

            })

        initSideNavView()
        initAdsAdapter()
        // Back from a side-menu screen makes the view again with an empty list, so paging starts
        // again from the category's first page.
        nextPage = 1
        isAsc = false
        isDesc = false
        isSearched = false
        categoryAdsPresenter = CategoryAdsPresenter(this)
        // The first page loads with the full-screen categoryads_progress showing, and the first
        // init callback hides it.
        categoryAdsPresenter.getCategoryAds(categoryId, nextPage)

        return rootView
    }

    /**
     * Takes the page number after the last '=' of the next link, so the link must end in a number
     * or toInt throws. Example: nextPage 2 and a link ending "=3" store 3 and append the results,
     * while a second reply ending "=3" is dropped. A null link marks the last page: nextPage
     * becomes 0, and results are appended only when count differs from the adapter's size, for
     * example a count of 25 against 20 held. The title is set only when results are non-empty.
     */
    override fun initCategoryAds(adsResponse: AdsResponse) {
        if (adsResponse.results.size != 0){
            rootView.findViewById<Toolbar>(R.id.categoryads_toolbar).title = adsResponse.results[0].category.title
        }
        if (adsResponse.next != null){
            val nPage = adsResponse.next.substringAfterLast('=').toInt()
            if (nPage > nextPage){
                nextPage = nPage
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
            }
        }else{
            nextPage = 0
            if (adsResponse.count != adsAdapter.itemCount) {
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
            }
        }
        rootView.findViewById<ProgressBar>(R.id.categoryads_progress).visibility = View.GONE
        rootView.findViewById<ProgressBar>(R.id.categoryads_page_progress).visibility = View.GONE
    }

    /**
     * Same paging and append rules as initCategoryAds, but the toolbar title is left unchanged.
     */
    override fun initSearchedAds(adsResponse: AdsResponse) {
        if (adsResponse.next != null){
            val nPage = adsResponse.next.substringAfterLast('=').toInt()
            if (nPage > nextPage){
                nextPage = nPage
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
            }
        }else{
            nextPage = 0
            if (adsResponse.count != adsAdapter.itemCount) {
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
            }
        }
        rootView.findViewById<ProgressBar>(R.id.categoryads_progress).visibility = View.GONE
        rootView.findViewById<ProgressBar>(R.id.categoryads_page_progress).visibility = View.GONE
    }

    /**
     * Same paging and append rules as initSearchedAds; the sort order only changes which request
     * produced the response.
     */
    override fun initSortedAds(adsResponse: AdsResponse) {
        if (adsResponse.next != null){
            val nPage = adsResponse.next.substringAfterLast('=').toInt()
            if (nPage > nextPage){
                nextPage = nPage
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
            }
        }else{
            nextPage = 0
            if (adsResponse.count != adsAdapter.itemCount) {
                adsAdapter.addNewAds(adsResponse.results)
                adsAdapter.notifyDataSetChanged()
            }
        }
        rootView.findViewById<ProgressBar>(R.id.categoryads_progress).visibility = View.GONE
        rootView.findViewById<ProgressBar>(R.id.categoryads_page_progress).visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Binding the inflated search item to the search view lets that item open the search view.
        inflater.inflate(R.menu.search_menu, menu)
        val item = menu.findItem(R.id.action_search)
        rootView.findViewById<MaterialSearchView>(R.id.category_ads_searchview).setMenuItem(item)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // There is no return here, so the item then also goes to the drawer toggle and to super.
        // The toggle returns true only for the home button, which opens or closes the drawer.
        if (item.itemId == R.id.action_sort){
            initSortBottomSheet()
        }
        if (mToggle.onOptionsItemSelected(item)){
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initSortBottomSheet() {
        // Inflated without a parent because the dialog hosts the view.
        val sheetView = layoutInflater.inflate(R.layout.sort_bottom_sheet, null)
        val sortDialog = BottomSheetDialog(mContext)
        sortDialog.setContentView(sheetView)

        // Both choices clear the list, set only their own sort flag, request page 1 in that order
        // and close the sheet.
        sheetView.findViewById<TextView>(R.id.sort_bottom_asc).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                nextPage = 1
                adsAdapter.clearAds()
                isAsc = true
                isDesc = false
                isSearched = false
                categoryAdsPresenter.getSortedAds(categoryId, "asc", nextPage)
                sortDialog.dismiss()
            }

        })

        sheetView.findViewById<TextView>(R.id.sort_bottom_desc).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                nextPage = 1
                adsAdapter.clearAds()
                isAsc = false
                isDesc = true
                isSearched = false
                categoryAdsPresenter.getSortedAds(categoryId, "desc", nextPage)
                sortDialog.dismiss()
            }

        })

        sortDialog.show()
    }

    private fun initSideNavView() {
        // Casting mContext requires the host to be an Activity. The toggle ties the drawer to the
        // activity's action bar.
        mToggle = ActionBarDrawerToggle(
            mContext as Activity,
            rootView.findViewById(R.id.categoryads_drawerlayout),
            R.string.open_text,
            R.string.close_text
        )
        rootView.findViewById<DrawerLayout>(R.id.categoryads_drawerlayout).addDrawerListener(mToggle)
        // Matches the home icon to the drawer's current open or closed state.
        mToggle.syncState()

        // Every navigation row sits in header view 0. Each row closes the drawer with animation
        // and then calls replaceFragment.
        val navHeaderView = rootView.findViewById<NavigationView>(R.id.categoryads_nav_view).getHeaderView(0)
        navHeaderView.findViewById<ImageView>(R.id.close_drawer_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    rootView.findViewById<DrawerLayout>(R.id.categoryads_drawerlayout)
                        .closeDrawer(Gravity.LEFT, true)
                }
            })

        navHeaderView.findViewById<ConstraintLayout>(R.id.categories_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rootView.findViewById<DrawerLayout>(R.id.categoryads_drawerlayout)
                    .closeDrawer(Gravity.LEFT, true)
                replaceFragment(CategoriesFragment())
            }
        })

        navHeaderView.findViewById<ConstraintLayout>(R.id.for_ad_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rootView.findViewById<DrawerLayout>(R.id.categoryads_drawerlayout)
                    .closeDrawer(Gravity.LEFT, true)
                replaceFragment(AddFragment())
            }
        })

        navHeaderView.findViewById<ConstraintLayout>(R.id.all_ads_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rootView.findViewById<DrawerLayout>(R.id.categoryads_drawerlayout)
                    .closeDrawer(Gravity.LEFT, true)
                replaceFragment(ClientMainFragment())
            }
        })

        navHeaderView.findViewById<ConstraintLayout>(R.id.about_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rootView.findViewById<DrawerLayout>(R.id.categoryads_drawerlayout)
                    .closeDrawer(Gravity.LEFT, true)
                replaceFragment(AboutUsFragment())
            }
        })

        navHeaderView.findViewById<ConstraintLayout>(R.id.developers_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rootView.findViewById<DrawerLayout>(R.id.categoryads_drawerlayout)
                    .closeDrawer(Gravity.LEFT, true)
                replaceFragment(DevelopersFragment())
            }
        })
    }

    private fun initAdsAdapter() {
        // The list starts empty. The layout manager is kept in a field because the scroll listener
        // reads its counts.
        adsAdapter = AdsAdapter(mContext, ArrayList(), this)
        layoutManager = LinearLayoutManager(mContext)
        rootView.findViewById<RecyclerView>(R.id.categoryads_recyclerview).layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(R.id.categoryads_recyclerview).adapter = adsAdapter
    }

    private fun replaceFragment(someFragment: Fragment) {
        // The fully qualified class name is used as the back stack entry name, so a screen of the
        // same class is found again on a later visit.
        val name = someFragment::class.java.name
        val fragmentManager = requireFragmentManager()
        // If the back stack holds an entry named after this fragment's class, it pops back to that
        // entry and keeps it. Otherwise it replaces the main frame in an entry under that name.
        if (!fragmentManager.popBackStackImmediate(name, 0)){
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.main_frame, someFragment)
            transaction.addToBackStack(name)
            transaction.commit()
        }
    }

    override fun onImageClickListener(ad: Ad) {
        // The main image comes first and the gallery images follow, but only when the main image
        // is non-null. Otherwise the viewer receives an empty list.
        val imageList: ArrayList<String> = arrayListOf()
        if (ad.image != null) {
            imageList.add(ad.image)
            for (gal in ad.galleries){
                imageList.add(gal.image)
            }
        }
        val bundle = Bundle()
        bundle.putStringArrayList("images", imageList)
        val imageFullFragment = ImageFullFragment()
        imageFullFragment.arguments = bundle
        // add rather than replace keeps this list under the viewer, and the unnamed back stack
        // entry lets back remove the viewer.
        requireFragmentManager().beginTransaction()
            .add(R.id.main_frame, imageFullFragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onPhoneClickListener(number: String) {
        callPhone(number)
    }

    private fun callPhone(number: String) {
        // ACTION_DIAL opens the dialer with the number filled in. It does not place the call, so
        // no call permission is required.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        startActivity(intent)
    }
}
