/*
 * Shows a developers screen with a toolbar, a side navigation drawer and contact entries: the two
 * phone entries open the dialer and a third entry opens a store page. onAttach keeps the context
 * that initSideNavView later casts to an Activity to build the drawer toggle. onCreateView makes
 * the toolbar the support action bar before building that toggle, and onOptionsItemSelected passes
 * menu clicks to the toggle first. Each drawer header item closes the drawer and hands a new
 * fragment to replaceFragment, which reuses a back-stack entry named after the fragment's class
 * when one exists.
 */
package kg.android.uchkorgon.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.navigation.NavigationView

import kg.android.uchkorgon.R

class DevelopersFragment : Fragment() {

    /**
     * Assigned in onCreateView and read by every click listener and by initSideNavView, so it must
     * be inflated before initSideNavView runs.
     */
    lateinit var rootView: View
    /**
     * Built in initSideNavView during onCreateView; onOptionsItemSelected reads it, so it is valid
     * only after the view has been created.
     */
    lateinit var mToggle: ActionBarDrawerToggle
    /**
     * onAttach runs before onCreateView, so this is set by the time initSideNavView casts it to
     * Activity.
     */
    lateinit var mContext: Context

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
        rootView = inflater.inflate(R.layout.fragment_developers, container, false)

        // The title goes on the toolbar before the toolbar is handed to the activity as its action
        // bar.
        rootView.findViewById<Toolbar>(R.id.developers_toolbar).title = "Разработчики"
        // Without this the fragment would not receive the home/up click that opens the drawer.
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(rootView.findViewById<Toolbar>(R.id.developers_toolbar))
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Runs after setSupportActionBar, because the toggle drives the home indicator of the
        // action bar that the activity now holds.
        initSideNavView()

        // The dialer gets whatever text the view shows, so the number on screen and the number
        // dialled are always the same string.
        rootView.findViewById<TextView>(R.id.developers_phone1).setOnClickListener {
            callPhone(rootView.findViewById<TextView>(R.id.developers_phone1).text.toString())
        }

        rootView.findViewById<TextView>(R.id.developers_phone2).setOnClickListener {
            callPhone(rootView.findViewById<TextView>(R.id.developers_phone2).text.toString())
        }

        // ACTION_VIEW lets whichever installed app handles the link open the page.
        rootView.findViewById<TextView>(R.id.developers_playstore).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")))
        }

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home click and opens or closes the drawer; any other item falls
        // through to the default handling.
        return if (mToggle.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun initSideNavView() {
        // The two string resources are the accessibility descriptions for the open and close
        // states.
        mToggle = ActionBarDrawerToggle(mContext as Activity, rootView.findViewById<DrawerLayout>(R.id.developers_drawerlayout), R.string.open_text, R.string.close_text)

        rootView.findViewById<DrawerLayout>(R.id.developers_drawerlayout).addDrawerListener(mToggle)
        // Brings the indicator into line with the drawer's current open or closed state.
        mToggle.syncState()

        // The clickable rows live in the header at index 0, so the listeners below attach to
        // header views rather than to NavigationView menu items.
        val headerView: View = rootView.findViewById<NavigationView>(R.id.developers_nav_view)
            .getHeaderView(0)

        headerView.findViewById<ImageView>(R.id.close_drawer_img).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.developers_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
        }

        // Categories onClick action
        headerView.findViewById<ConstraintLayout>(R.id.categories_layout).setOnClickListener {
            // The drawer closes with animation before the content swap, and the same pattern
            // repeats for each row below.
            rootView.findViewById<DrawerLayout>(R.id.developers_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(CategoriesFragment())
        }

        // Add ad form onClick action
        headerView.findViewById<ConstraintLayout>(R.id.for_ad_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.developers_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(AddFragment())
        }

        // All annonces onClick action
        headerView.findViewById<ConstraintLayout>(R.id.all_ads_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.developers_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(ClientMainFragment())
        }

        // About us onClick action
        headerView.findViewById<ConstraintLayout>(R.id.about_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.developers_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(AboutUsFragment())
        }

        // Developers onClick action
        headerView.findViewById<ConstraintLayout>(R.id.developers_layout).setOnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.developers_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(DevelopersFragment())
        }
    }

    private fun callPhone(number: String){
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; for
        // example, the text 0555 becomes tel:0555.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /**
     * Looks up an existing back-stack entry by the fragment's class name. If one is found, that
     * state is restored and the passed instance is discarded. Otherwise the passed instance
     * replaces the content of main_frame in an entry under that name.
     */
    private fun replaceFragment(fragment: Fragment) {
        // The class name is the key, so every AboutUsFragment instance, for example, maps to the
        // same back-stack entry name.
        val backStateName: String = fragment.javaClass.name
        val fragmentManager: FragmentManager = requireFragmentManager()
        // With flags 0, the entries above the named one are removed and the named entry itself
        // stays.
        val fragmentPopped: Boolean = fragmentManager.popBackStackImmediate(backStateName, 0)
        if (!fragmentPopped) {
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.main_frame,
                fragment
            )
            // Naming the entry after the class lets a later call to replaceFragment find it.
            fragmentTransaction.addToBackStack(backStateName)
            fragmentTransaction.commit()
        }
    }
}
