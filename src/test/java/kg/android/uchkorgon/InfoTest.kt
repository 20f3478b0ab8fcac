/*
 * Checks the three information screens reached from the side menu. Each test starts the app and
 * waits for the first ads page, taps a row in the drawer header, waits through Host.shown for the
 * matching fragment in main_frame, and then reads or clicks its views. The expected texts must
 * match what the stubs/ API server returns.
 */
package kg.android.uchkorgon

import android.content.Intent
import android.view.View
import android.widget.TextView
import kg.android.uchkorgon.view.AboutUsFragment
import kg.android.uchkorgon.view.AddFragment
import kg.android.uchkorgon.view.DevelopersFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoTest {

    @Test
    fun aboutShowsTheServersInformation() {
        val (activity, _) = startApp()
        activity.menuRow(R.id.about_layout)
        // Finding the fragment is not enough here: the predicate also waits until aboutus_progress
        // is GONE, and only then is the text compared.
        val about = Host.shown(activity, AboutUsFragment::class.java) {
            it.rootView.findViewById<View>(R.id.aboutus_progress).visibility == View.GONE
        }
        assertEquals(
            "Үчкоргон: айылдын жарнамалары бир жерде. Сатып, сатып алып, ижарага бериңиз.",
            about.rootView.findViewById<TextView>(R.id.aboutus_text).text.toString()
        )
    }

    @Test
    fun advertiseShowsTheServersText() {
        val (activity, _) = startApp()
        activity.menuRow(R.id.for_ad_layout)
        val text = Host.shown(activity, AddFragment::class.java).rootView.findViewById<TextView>(R.id.add_text)
        // The text is polled rather than asserted once. This fails after 10 s of real time if it
        // never matches.
        Host.idleUntil("the text") { text.text.toString() == "Жарнамаңызды жайгаштыруу үчүн WhatsApp аркылуу жазыңыз." }
    }

    @Test
    fun developersPhonesDialAndTheStoreLineOpensItsLink() {
        val (activity, _) = startApp()
        activity.menuRow(R.id.developers_layout)
        val root = Host.shown(activity, DevelopersFragment::class.java).rootView
        // Each click is paired with nextStartedActivity, which takes the next intent Robolectric
        // recorded. So the order of this list must match the order of the expected actions.
        val started = listOf(R.id.developers_phone1, R.id.developers_phone2, R.id.developers_playstore).map {
            root.findViewById<View>(it).performClick()
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(listOf(Intent.ACTION_DIAL, Intent.ACTION_DIAL, Intent.ACTION_VIEW), started.map { it.action })
        assertEquals("tel:+996555000001", started[0].dataString)
        assertEquals("tel:+996700000002", started[1].dataString)
        // For the store link, only the https scheme is checked.
        assertEquals("https", started[2].data!!.scheme)
    }
}
