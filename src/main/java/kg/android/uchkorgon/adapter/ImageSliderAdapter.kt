/*
 * Supplies ViewPager pages, one image_slider_item view per URL in images, each loaded by Picasso
 * and reporting taps through onItemClickListener. The pager calls instantiateItem to create and
 * add a page and destroyItem to remove it. isViewFromObject can match the two by identity because
 * the key returned for each page is the view itself.
 */
package kg.android.uchkorgon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.squareup.picasso.Picasso
import kg.android.uchkorgon.R
import java.util.ArrayList

class ImageSliderAdapter(private val images: ArrayList<String>, private val context: Context, val onItemClickListener: (image: String) -> Unit) : PagerAdapter() {
    override fun getCount(): Int {
        return images.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with a null root drops the layout root's own layout params; the container
        // supplies its defaults on addView.
        val view = inflater.inflate(R.layout.image_slider_item, null)
        Picasso.get()
            .load(images[position])
            .into(view.findViewById<ImageView>(R.id.slider_image))
        view.setOnClickListener {
            // Every page passes images[0], the first URL, not its own.
            onItemClickListener(images[0])
        }
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The keys are the page views themselves, so reference equality identifies a page.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
