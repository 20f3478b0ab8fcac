/*
 * Hosts main_frame for the app's fragments and a floating button that opens a WhatsApp chat with a
 * stored phone number. onCreate creates MainPresenter with this view and asks it for WhatsApp
 * data; initWhatsApp, the MainView callback, saves the phone through PreferencesManager. A
 * background thread swaps in ClientMainFragment after a delay and then reveals the button. Back
 * presses pop the fragment back stack, and at zero entries they ask before closing the app.
 */
package kg.android.uchkorgon.view

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton

import kg.android.uchkorgon.R
import kg.android.uchkorgon.model.WhatsApp
import kg.android.uchkorgon.presenter.MVPContract
import kg.android.uchkorgon.presenter.MainPresenter
import kg.android.uchkorgon.utils.PreferencesManager

class MainActivity : AppCompatActivity(), MVPContract.MainView {

    // Presenter
    lateinit var mainPresenter: MVPContract.MainPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mainPresenter = MainPresenter(this)
        mainPresenter.getWhatsApp()

        val pref = PreferencesManager(this)

        findViewById<FloatingActionButton>(R.id.add_fab).setOnClickListener {
            // When no number is stored, a click does nothing.
            if (pref.phone != null){
                val pmIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://api.whatsapp.com/send?phone=${pref.phone}"))
                startActivity(pmIntent)
            }
        }

        startTimer()
    }

    private fun startTimer() {
        // Waits 2000 ms off the main thread and then posts the fragment swap back to the UI
        // thread. Fragment transactions and view changes must run there. The user may have left
        // by then and the state been saved, so the commit allows state loss.
        val splashTread: Thread = object : Thread() {
            override fun run() {
                try {
                    synchronized(this) {
                        sleep(2000)
                        runOnUiThread {
                            supportFragmentManager
                                .beginTransaction()
                                .replace(
                                    R.id.main_frame,
                                    ClientMainFragment()
                                )
                                .commitAllowingStateLoss()
                            // The button is shown only after the first fragment is in place.
                            findViewById<FloatingActionButton>(R.id.add_fab).visibility = View.VISIBLE
                        }
                    }
                } catch (ex: Exception) {

                }
            }
        }
        // start thread
        splashTread.start()
    }

    override fun onBackPressed() {
        // With entries on the stack, one is popped per press; at zero the user must confirm
        // leaving.
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else showAlertDialog()
    }

    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Внимание!")
        builder.setMessage("Выйти из приложения?")
        builder.setPositiveButton(
            "Выйти"
        ) { _, _ -> finish() }
        builder.setNegativeButton(
            "Отмена"
        ) { dialog, _ -> dialog.dismiss() }
        // Tapping outside or pressing back closes the dialog without finishing the activity.
        builder.setCancelable(true)
        builder.show()
    }

    override fun initWhatsApp(whatsapp: WhatsApp) {
        // The phone is written through a fresh PreferencesManager, and the button's click reads it
        // later.
        PreferencesManager(this).phone = whatsapp.phone
    }
}
