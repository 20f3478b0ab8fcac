/*
 * Robolectric tests of app-wide behaviour: the splash before the first screen, leaving during the
 * splash, the stored WhatsApp number and its chat button, Back with the exit dialog, side-menu
 * navigation and device registration against ApiServer. Most tests begin with startApp or
 * Host.launch and check the results through the fragment manager, views and started intents.
 */
package kg.android.uchkorgon

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import kg.android.uchkorgon.model.FCMCreate
import kg.android.uchkorgon.service.ApiRequest
import kg.android.uchkorgon.utils.PreferencesManager
import kg.android.uchkorgon.view.AboutUsFragment
import kg.android.uchkorgon.view.AddFragment
import kg.android.uchkorgon.view.CategoriesFragment
import kg.android.uchkorgon.view.ClientMainFragment
import kg.android.uchkorgon.view.DevelopersFragment
import kg.android.uchkorgon.view.ImageFullFragment
import kg.android.uchkorgon.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun startShowsTheSplashThenAllAdsAndTheWhatsAppButton() {
        val activity = Host.launch()
        // Right after launch main_frame holds no fragment and the WhatsApp button is hidden while
        // the splash is up.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.main_frame))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.add_fab).visibility)
        Host.shown(activity, ClientMainFragment::class.java)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.add_fab).visibility)
    }

    @Test
    fun leavingDuringTheSplashShowsAllAdsOnReturn() {
        val app = Host.build().setup()
        // The activity is paused, saved and stopped while the splash runs. After it resumes, the
        // ads screen must still appear and fill.
        app.pause().saveInstanceState(Bundle()).stop()
        Host.idleUntil("the splash to end") { app.get().findViewById<View>(R.id.add_fab).visibility == View.VISIBLE }
        app.start().resume()
        Host.shown(app.get(), ClientMainFragment::class.java) { it.adsAdapter.itemCount > 0 }
    }

    @Test
    fun whatsAppNumberIsStoredAndTheButtonOpensTheChatOnlyWithOne() {
        val (activity, _) = startApp()
        val pref = PreferencesManager(activity)
        Host.idleUntil("the number") { pref.phone != null }
        // The number is kept in PreferencesManager once the WhatsApp answer arrives.
        assertEquals("996555123456", pref.phone)
        activity.findViewById<View>(R.id.add_fab).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        // The chat opens as ACTION_VIEW of the send link carrying the stored phone.
        assertEquals("https://api.whatsapp.com/send?phone=996555123456", chat.dataString)

        // With no stored number, the button starts no activity.
        pref.phone = null
        activity.findViewById<View>(R.id.add_fab).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun backPopsOneEntryOrAsksBeforeLeaving() {
        val (activity, main) = startApp()
        main.onImageClickListener(main.adsAdapter.ads[0])
        Host.shown(activity, ImageFullFragment::class.java)
        activity.onBackPressed()
        Host.shown(activity, ClientMainFragment::class.java)
        // The image viewer's single back stack entry is popped, leaving none.
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)

        // With an empty back stack, Back shows a confirmation dialog. The negative button keeps
        // the app open and the positive one finishes it.
        activity.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Выйти из приложения?", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Host.idleUntil("the dialog to close") { !dialog.isShowing }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idleUntil("the app to finish") { activity.isFinishing }
    }

    @Test
    fun sideMenuOfEachScreenOpensTheOthers() {
        val (activity, _) = startApp()
        // The home item goes to the drawer toggle, which opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // The drawer slides as it draws, and nothing draws here: computeScroll moves it on.
        val drawer = activity.drawer()
        Host.idleUntil("the drawer to open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        activity.menuRow(R.id.close_drawer_img)
        Host.idleUntil("the drawer to close") { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }

        // Each row is tapped in the menu of the screen reached just before, so every screen's side
        // menu is used. The route ends back on all ads.
        val route = listOf<Pair<Int, Class<out androidx.fragment.app.Fragment>>>(
            R.id.categories_layout to CategoriesFragment::class.java,
            R.id.for_ad_layout to AddFragment::class.java,
            R.id.about_layout to AboutUsFragment::class.java,
            R.id.developers_layout to DevelopersFragment::class.java,
            R.id.all_ads_layout to ClientMainFragment::class.java
        )
        for ((row, screen) in route) {
            activity.menuRow(row)
            Host.shown(activity, screen)
        }
    }

    @Test
    fun registeringADeviceReachesTheApiWhichKeepsIt() {
        // The server is started directly, because this test calls ApiRequest without launching the
        // app.
        ApiServer.start()
        var status = 0
        ApiRequest().createFCm(FCMCreate("Pixel", "device-19", true, "token-19", "android"), object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                status = response.code()
            }

            // A failure is rethrown instead of leaving status at 0.
            override fun onFailure(call: Call<Void>, t: Throwable) = throw t
        })
        // status stays 0 until onResponse records the HTTP code.
        Host.idleUntil("the answer") { status != 0 }
        assertEquals(201, status)
        // The kept device carries device_id "device-19" and registration_id "token-19", taken from
        // the second and fourth FCMCreate arguments.
        assertTrue(ApiServer.devices.any { it.get("device_id").asString == "device-19" && it.get("registration_id").asString == "token-19" })
    }
}
