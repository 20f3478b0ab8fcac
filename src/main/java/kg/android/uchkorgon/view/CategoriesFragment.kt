/*
 * Shows the list of categories on a screen with its own toolbar and side drawer, and swaps other
 * screens into main_frame. onAttach stores the context. onCreateView then inflates the layout,
 * makes the toolbar the activity's action bar, wires the drawer, creates the presenter and asks it
 * for categories. initCategories, the view callback, fills the recycler view and hides the
 * progress indicator. rootView and mContext are lateinit, so the other methods rely on onAttach
 * and onCreateView having run first.
 */
package kg.android.uchkorgon.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import java.util.ArrayList

import kg.android.uchkorgon.R
import kg.android.uchkorgon.adapter.CategoriesListAdapter
import kg.android.uchkorgon.model.Category
import kg.android.uchkorgon.presenter.CategoriesPresenter
import kg.android.uchkorgon.presenter.MVPContract

import kotlinx.android.synthetic.main.fragment_categories.view.*

class CategoriesFragment : Fragment(), MVPContract.CategoriesView {
    lateinit var rootView: View
    lateinit var categoriesPresenter: MVPContract.CategoriesPresenter
    lateinit var mToggle: ActionBarDrawerToggle
    lateinit var mContext: Context

    override fun initCategories(categories: ArrayList<Category>) {
        // Tapping a category opens CategoryAdsFragment with that category's id, passed as a string
        // under "id". The entry is added to the back stack without a name, so Back returns to this
        // list.
        val categoriesListAdapter = CategoriesListAdapter(mContext, categories, {
            val bundle = Bundle()
            bundle.putString("id", it.id.toString())
            val categoryAdsFragment = CategoryAdsFragment()
            categoryAdsFragment.arguments = bundle
            requireFragmentManager().beginTransaction().replace(
                R.id.main_frame,
                categoryAdsFragment
            ).addToBackStack(null).commit()
        })
        rootView.categories_recyclerview.layoutManager = LinearLayoutManager(context)
        rootView.categories_recyclerview.adapter = categoriesListAdapter
        // The progress indicator is hidden only here, so it stays visible until the categories
        // arrive.
        rootView.categories_progress.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the adapter and the drawer toggle. initSideNavView casts it to Activity, so the
        // fragment must be attached to an Activity.
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_categories, container, false)
        rootView.categories_toolbar.title = "Категориялар"
        // Routes menu item selections, including the home button, to onOptionsItemSelected, where
        // mToggle handles them.
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(rootView.categories_toolbar)
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Must follow inflation because it reads the drawer views from rootView. It must also come
        // before any menu click, since onOptionsItemSelected uses mToggle.
        initSideNavView()
        categoriesPresenter = CategoriesPresenter(this)
        categoriesPresenter.getCategories()
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home button press to open or close the drawer. Other items fall
        // through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    fun initSideNavView() {
        mToggle = ActionBarDrawerToggle(
            mContext as Activity, rootView.categories_drawerlayout, R.string.open_text,
            R.string.close_text
        )
        rootView.categories_drawerlayout.addDrawerListener(mToggle)
        // Aligns the toolbar indicator with the drawer's current open or closed state.
        mToggle.syncState()
        // The drawer's entries are views in header 0 rather than menu items. Each entry closes the
        // drawer with animation before navigating.
        val navHeader = rootView.categories_nav_view.getHeaderView(0)
        navHeader.findViewById<ImageView>(R.id.close_drawer_img).setOnClickListener {
            rootView.categories_drawerlayout.closeDrawer(Gravity.LEFT, true)
        }
        navHeader.findViewById<ConstraintLayout>(R.id.for_ad_layout).setOnClickListener {
            rootView.categories_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(AddFragment())
        }
        navHeader.findViewById<ConstraintLayout>(R.id.categories_layout).setOnClickListener {
            rootView.categories_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(CategoriesFragment())
        }
        navHeader.findViewById<ConstraintLayout>(R.id.all_ads_layout).setOnClickListener {
            rootView.categories_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(ClientMainFragment())
        }
        navHeader.findViewById<ConstraintLayout>(R.id.about_layout).setOnClickListener {
            rootView.categories_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(AboutUsFragment())
        }
        navHeader.findViewById<ConstraintLayout>(R.id.developers_layout).setOnClickListener {
            rootView.categories_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(DevelopersFragment())
        }
    }

    // Returns to a back-stack entry named after the fragment's class if one exists; flag 0 keeps
    // that entry on top. Otherwise the fragment replaces the current one in an entry under that
    // name.
    private fun replaceFragment(fragment: Fragment) {
        val backStateName = fragment.javaClass.name

        val fragmentManager = requireFragmentManager()
        // If the stack holds entries for AddFragment and then AboutUsFragment and the user picks
        // Add, the AboutUs entry is popped and true is returned, so no transaction follows. With
        // no matching entry it returns false, and a new named entry is added.
        val fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0)
        if (!fragmentPopped) {
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.main_frame, fragment)
            transaction.addToBackStack(backStateName)
            transaction.commit()
        }
    }
}
