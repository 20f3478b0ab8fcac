package kg.android.uchkorgon

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import kg.android.uchkorgon.adapter.AdsAdapter
import kg.android.uchkorgon.view.ClientMainFragment
import kg.android.uchkorgon.view.MainActivity
import org.robolectric.shadows.ShadowDialog

/** Starts the app as its user does and waits until all ads show their first page. */
fun startApp(): Pair<MainActivity, ClientMainFragment> {
    val activity = Host.launch()
    return activity to Host.shown(activity, ClientMainFragment::class.java) { it.adsAdapter.itemCount > 0 }
}

/** The drawer of the screen in main_frame. */
fun MainActivity.drawer(): DrawerLayout =
    supportFragmentManager.findFragmentById(R.id.main_frame)!!.requireView() as DrawerLayout

/** Taps a row of the side menu of the screen in main_frame. */
fun MainActivity.menuRow(row: Int) {
    (drawer().getChildAt(1) as NavigationView).getHeaderView(0).findViewById<View>(row).performClick()
}

/** Scrolls the list down, while its page spinner is hidden, until it holds count ads. */
fun scrollUntil(list: RecyclerView, spinner: Int, count: Int) = Host.idleUntil("$count ads") {
    if (list.rootView.findViewById<View>(spinner).visibility == View.GONE) list.scrollBy(0, 5000)
    list.adapter!!.itemCount == count
}

/** Taps the search item of the toolbar, types the text and submits it. */
fun search(root: View, toolbar: Int, searchView: Int, text: String) {
    root.findViewById<Toolbar>(toolbar).menu.performIdentifierAction(R.id.action_search, 0)
    val field = (root.findViewById<MaterialSearchView>(searchView) as ViewGroup).getChildAt(0) as EditText
    field.setText(text)
    field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}

/** Taps a row of the sort sheet that the sort item opened. */
fun sortBy(row: Int) = ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()

fun ids(adapter: AdsAdapter) = adapter.ads.map { it.id }
