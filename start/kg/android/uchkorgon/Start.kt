/*
 * The app's start: launches MainActivity in its host, Robolectric, against the stubs/ API server,
 * lets the splash pass and the first page load, and prints what the screen then shows. Run by the
 * README's start command; not part of the test suite.
 */
package kg.android.uchkorgon

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kg.android.uchkorgon.view.ClientMainFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val activity = Host.launch()
        val main = Host.shown(activity, ClientMainFragment::class.java) { it.adsAdapter.itemCount > 0 }
        Host.idleUntil("the rows") { main.rootView.findViewById<RecyclerView>(R.id.client_main_recyclerview).childCount > 0 }
        println("== ${activity.supportActionBar!!.title}")
        for (list in listOf(R.id.client_main_categories_recyclerview, R.id.client_main_recyclerview)) {
            val rows = main.rootView.findViewById<RecyclerView>(list)
            for (i in 0 until rows.childCount) println("- " + texts(rows.getChildAt(i)).joinToString(" | "))
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
