/*
 * Shows the app's about text under a toolbar that also drives a side navigation drawer.
 * onCreateView inflates the layout, creates an AboutUsPresenter and asks it for the text; the
 * presenter later calls initInfo, which hides the progress bar and fills in the text. Each drawer
 * header entry closes the drawer and switches screens through replaceFragment, which returns to an
 * existing back-stack entry for that fragment class before it creates a new one. onAttach must run
 * before onCreateView, because the drawer toggle needs the stored context.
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
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import kg.android.uchkorgon.R
import kg.android.uchkorgon.model.Information
import kg.android.uchkorgon.presenter.AboutUsPresenter
import kg.android.uchkorgon.presenter.MVPContract
import kotlinx.android.synthetic.main.fragment_about_us.view.*

class AboutUsFragment : Fragment(),
    MVPContract.AboutUsView {

    // Set in onAttach and cast to Activity when the drawer toggle is built.
    lateinit var mContext: Context
    // Created in initSideNavView; onOptionsItemSelected fails if called before onCreateView has
    // run.
    lateinit var mToggle: ActionBarDrawerToggle
    lateinit var rootView: View
    lateinit var aboutUsPresenter: MVPContract.AboutUsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false)
        rootView.aboutus_toolbar.title = "Тиркеме тууралуу"

        // Created after rootView is assigned, because initInfo writes into views found through
        // rootView.
        aboutUsPresenter = AboutUsPresenter(this)
        aboutUsPresenter.getAboutText()

        // Without this the fragment receives no onOptionsItemSelected calls, so the toolbar's home
        // button could not open the drawer.
        setHasOptionsMenu(true)

        (requireActivity() as AppCompatActivity).setSupportActionBar(rootView.aboutus_toolbar)
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        initSideNavView()
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home-button click and opens or closes the drawer; other items
        // fall through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) return true
        return super.onOptionsItemSelected(item)
    }

    private fun initSideNavView() {
        mToggle = ActionBarDrawerToggle(
            mContext as Activity, rootView.aboutus_drawerlayout, R.string.open_text,
            R.string.close_text
        )
        rootView.aboutus_drawerlayout.addDrawerListener(mToggle)
        // Matches the toolbar icon to the drawer's current open or closed state.
        mToggle.syncState()

        // The navigation entries are views inside the first header, not menu items, so each one
        // gets its own click listener.
        val headerView = rootView.aboutus_nav_view.getHeaderView(0)

        headerView.findViewById<ImageView>(R.id.close_drawer_img).setOnClickListener {
            rootView.aboutus_drawerlayout.closeDrawer(Gravity.LEFT, true)
        }

        headerView.findViewById<ConstraintLayout>(R.id.categories_layout)
            .setOnClickListener {
                rootView.aboutus_drawerlayout.closeDrawer(Gravity.LEFT, true)
                replaceFragment(CategoriesFragment())
            }

        headerView.findViewById<ConstraintLayout>(R.id.for_ad_layout).setOnClickListener {
            rootView.aboutus_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(AddFragment())
        }

        headerView.findViewById<ConstraintLayout>(R.id.all_ads_layout).setOnClickListener {
            rootView.aboutus_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(ClientMainFragment())
        }

        headerView.findViewById<ConstraintLayout>(R.id.about_layout).setOnClickListener {
            rootView.aboutus_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(AboutUsFragment())
        }

        headerView.findViewById<ConstraintLayout>(R.id.developers_layout).setOnClickListener {
            rootView.aboutus_drawerlayout.closeDrawer(Gravity.LEFT, true)
            replaceFragment(DevelopersFragment())
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        // The class name serves as the back-stack name, so each fragment class has at most one
        // entry that this method looks for.
        val backStateName = fragment.javaClass.name
        val manager: FragmentManager = requireFragmentManager()
        // With flags 0 this pops every entry above the named one and keeps that entry, returning
        // true if it was found; for a stack of ClientMainFragment, CategoriesFragment,
        // AboutUsFragment, choosing categories pops only the AboutUsFragment entry and commits no
        // new transaction.
        val fragmentPopped: Boolean = manager.popBackStackImmediate(backStateName, 0)

        if (!fragmentPopped) { //fragment not in back stack, create it.
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.replace(R.id.main_frame, fragment)
            ft.addToBackStack(backStateName)
            ft.commit()
        }
    }

    // Called by the presenter once the information arrives.
    override fun initInfo(info: Information) {
        rootView.aboutus_progress.visibility = View.GONE
        rootView.aboutus_text.text = info.text
    }
}
