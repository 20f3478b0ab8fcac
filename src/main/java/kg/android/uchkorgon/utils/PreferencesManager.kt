/*
 * Keeps one value, the phone string, in the private "user_settings" preferences file. A single
 * Editor is made once and reused; each write commits synchronously, and on Android putting null
 * removes the key, so a later read returns null.
 */
package kg.android.uchkorgon.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager(private val context: Context) {

    private var PRIVATE_MODE = Context.MODE_PRIVATE
    private val PREF_NAME = "user_settings"

    private val PHONE = "phone"

    private val pref: SharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
    private val editor: SharedPreferences.Editor = pref.edit()


    var phone: String?
        get() {
            return pref.getString(PHONE, null)
        }
        set(phone) {
            editor.putString(PHONE, phone)
            editor.commit()
        }
}
