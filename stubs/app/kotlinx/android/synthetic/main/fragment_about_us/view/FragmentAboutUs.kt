/*
 * Stand-in for the View properties that Kotlin Android Extensions generates from
 * fragment_about_us; its compiler plugin can't run under Maven here. Each finds the view of the
 * same id.
 */
package kotlinx.android.synthetic.main.fragment_about_us.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import kg.android.uchkorgon.R

val View.aboutus_toolbar: Toolbar get() = findViewById(R.id.aboutus_toolbar)
val View.aboutus_drawerlayout: DrawerLayout get() = findViewById(R.id.aboutus_drawerlayout)
val View.aboutus_nav_view: NavigationView get() = findViewById(R.id.aboutus_nav_view)
val View.aboutus_progress: ProgressBar get() = findViewById(R.id.aboutus_progress)
val View.aboutus_text: TextView get() = findViewById(R.id.aboutus_text)
