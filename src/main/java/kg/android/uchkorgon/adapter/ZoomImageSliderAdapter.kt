/*
 * Shows a list of image URLs as swipeable, zoomable pages. Each page is inflated from
 * zoom_image_item, filled by Picasso and added to the container. The view itself is the key
 * returned to ViewPager, so isViewFromObject compares the view with that key, and destroyItem
 * removes it.
 */
package kg.android.uchkorgon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.jsibbold.zoomage.ZoomageView
import com.squareup.picasso.Picasso
import kg.android.uchkorgon.R
import java.util.ArrayList

/**
 * One zoomable page per image URL, in the order given.
 */
class ZoomImageSliderAdapter(private val images: ArrayList<String>, private val context: Context) : PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with attachToRoot false and then added by hand, so that this exact view is
        // returned as the page key. Picasso fills the ZoomageView asynchronously.
        val view = LayoutInflater.from(context).inflate(R.layout.zoom_image_item, container, false)
        Picasso.get()
            .load(images[position])
            .into(view.findViewById<ZoomageView>(R.id.zoom_image))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
