/*
 * Shows the advertising screen inside a drawer layout and lets the user jump to the other screens
 * from the side menu. onAttach keeps the context, and onCreateView inflates the layout, builds the
 * presenter and asks it for the advertisement, whose result comes back through setInfo into a text
 * view. It then installs the toolbar as the activity's action bar and calls initSideNavView. There
 * each header entry closes the drawer and hands a new fragment to replaceFragment, which reuses a
 * back stack entry named after the fragment's class when there is one.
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
import kg.android.uchkorgon.model.Advertise
import kg.android.uchkorgon.presenter.AddPresenter
import kg.android.uchkorgon.presenter.MVPContract

class AddFragment : Fragment(), MVPContract.AddView {

    lateinit var mToggle: ActionBarDrawerToggle
    /**
     * Assigned in onAttach, which runs before onCreateView, and cast to Activity when the drawer
     * toggle is built.
     */
    lateinit var mContext: Context
    lateinit var rootView: View

    lateinit var addPresenter: MVPContract.AddPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add, container, false)
        // The presenter is given this fragment as its view, and its answer arrives in setInfo,
        // which reads rootView, so rootView must be assigned before getAdvertise is called.
        addPresenter = AddPresenter(this)
        addPresenter.getAdvertise()
        val toolbar = rootView.findViewById<Toolbar>(R.id.add_toolbar)
        toolbar.title = "Жарнама беруу"
        // Without this the fragment would not receive menu item taps, so onOptionsItemSelected
        // would never see the home button.
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(rootView.findViewById(R.id.add_toolbar))
        (requireActivity() as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Must run after rootView is inflated and before any menu tap, because
        // onOptionsItemSelected reads mToggle, which is assigned only here.
        initSideNavView()
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home item by opening or closing the drawer, and any other item
        // falls through to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun initSideNavView() {
        //Side Navigation View
        mToggle = ActionBarDrawerToggle(
            mContext as Activity,
            rootView.findViewById(R.id.add_drawerlayout), R.string.open_text, R.string.close_text
        )
        rootView.findViewById<DrawerLayout>(R.id.add_drawerlayout).addDrawerListener(mToggle)
        // Brings the toolbar's drawer indicator in line with whether the drawer is open right now.
        mToggle.syncState()

        //Header View
        val navigationView = rootView.findViewById<NavigationView>(R.id.add_nav_view)
        // Index 0 is the first header view of the navigation view, which holds all the menu rows
        // used below.
        val headerView = navigationView.getHeaderView(0)
        val closeDrawer = headerView.findViewById<ImageView>(R.id.close_drawer_img)
        closeDrawer.setOnClickListener(View.OnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.add_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
        })

        val categoryLayout = headerView.findViewById<ConstraintLayout>(R.id.categories_layout)
        categoryLayout.setOnClickListener(View.OnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.add_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(CategoriesFragment())
        })

        val adLayout = headerView.findViewById<ConstraintLayout>(R.id.for_ad_layout)
        adLayout.setOnClickListener(View.OnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.add_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            // Even from this screen a new AddFragment is passed, and replaceFragment then returns
            // to an existing AddFragment entry if one is on the back stack.
            replaceFragment(AddFragment())
        })

        val allAdLayout = headerView.findViewById<ConstraintLayout>(R.id.all_ads_layout)
        allAdLayout.setOnClickListener(View.OnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.add_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(ClientMainFragment())
        })

        val aboutLayout = headerView.findViewById<ConstraintLayout>(R.id.about_layout)
        aboutLayout.setOnClickListener(View.OnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.add_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(AboutUsFragment())
        })

        val devLayout = headerView.findViewById<ConstraintLayout>(R.id.developers_layout)
        devLayout.setOnClickListener(View.OnClickListener {
            rootView.findViewById<DrawerLayout>(R.id.add_drawerlayout)
                .closeDrawer(Gravity.LEFT, true)
            replaceFragment(DevelopersFragment())
        })

    }

    private fun replaceFragment(someFragment: Fragment) {
        // The class name serves as the back stack key. If CategoriesFragment was opened earlier,
        // popBackStackImmediate with flag 0 pops every entry above its entry, leaves that fragment
        // on top and returns true.
        val backStateName: String = someFragment.javaClass.name
        val manager: FragmentManager = requireFragmentManager()
        val fragmentPopped = manager.popBackStackImmediate(backStateName, 0)
        // A new transaction is made only when no entry with that name was found: the main frame's
        // content is replaced and the name is recorded for later pops.
        if (!fragmentPopped) {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.replace(R.id.main_frame, someFragment)
            ft.addToBackStack(backStateName)
            ft.commit()
        }

    }

    override fun setInfo(info: Advertise) {
        val textView = rootView.findViewById<TextView>(R.id.add_text)
        // Only the advertisement's text is shown, in the add_text view of the inflated layout.
        textView.text = info.text

    }

}
