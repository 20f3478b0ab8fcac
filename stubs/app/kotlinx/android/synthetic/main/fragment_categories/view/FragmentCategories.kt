/*
 * Stand-in for the View properties that Kotlin Android Extensions generates from
 * fragment_categories; its compiler plugin can't run under Maven here. Each finds the view of the
 * same id.
 */
package kotlinx.android.synthetic.main.fragment_categories.view

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import kg.android.uchkorgon.R

val View.categories_toolbar: Toolbar get() = findViewById(R.id.categories_toolbar)
val View.categories_drawerlayout: DrawerLayout get() = findViewById(R.id.categories_drawerlayout)
val View.categories_nav_view: NavigationView get() = findViewById(R.id.categories_nav_view)
val View.categories_recyclerview: RecyclerView get() = findViewById(R.id.categories_recyclerview)
val View.categories_progress: ProgressBar get() = findViewById(R.id.categories_progress)
