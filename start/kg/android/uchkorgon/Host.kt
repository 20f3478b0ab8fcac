/*
 * The host's part of a run of the app under Robolectric, for the start and the tests alike: it
 * brings up the stubs/ API server, installs Picasso's provider (Robolectric installs no manifest
 * providers), launches MainActivity and moves the main looper's clock, which does not move by itself.
 */
package kg.android.uchkorgon

import android.os.Looper
import androidx.fragment.app.Fragment
import com.squareup.picasso.PicassoProvider
import kg.android.uchkorgon.view.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.ApiServer
import java.time.Duration

object Host {

    fun launch(): MainActivity = build().setup().get()

    /** MainActivity's controller, before its first onCreate. */
    fun build(): ActivityController<MainActivity> {
        ApiServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java, "kg.android.uchkorgon.com.squareup.picasso")
        return Robolectric.buildActivity(MainActivity::class.java)
    }

    /** Moves the main looper's clock on until done() holds; fails after 10 s of real time. */
    fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "waited 10 s for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** The fragment that fills main_frame once done() holds for it. */
    fun <T : Fragment> shown(activity: MainActivity, type: Class<T>, done: (T) -> Boolean = { true }): T {
        idleUntil(type.simpleName) {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_frame)
            type.isInstance(fragment) && fragment!!.view != null && done(type.cast(fragment))
        }
        return type.cast(activity.supportFragmentManager.findFragmentById(R.id.main_frame))
    }
}
