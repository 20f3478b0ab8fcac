/*
 * Shows a list of images full-size in a swipeable pager with a position indicator. onCreate copies
 * the images string list from the arguments, and onCreateView gives that list to
 * ZoomImageSliderAdapter and links the TabLayout to the same pager.
 */
package kg.android.uchkorgon.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout

import kg.android.uchkorgon.R
import kg.android.uchkorgon.adapter.ZoomImageSliderAdapter
import kg.android.uchkorgon.utils.CustomViewPager

class ImageFullFragment : Fragment() {

    var images = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the list stays empty, and arguments that lack the images key throw on
        // the non-null assertion.
        arguments?.let { images = it.getStringArrayList("images")!! }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_image_full, container, false)
        val zoomImageSliderAdapter = ZoomImageSliderAdapter(images, requireContext())
        view.findViewById<CustomViewPager>(R.id.zoom_image_viewpager).adapter = zoomImageSliderAdapter
        // Passing true makes the indicator rebuild its tabs when the adapter's data changes.
        view.findViewById<TabLayout>(R.id.zoom_indicator)
                .setupWithViewPager(view.findViewById<CustomViewPager>(R.id.zoom_image_viewpager), true)
        return view
    }


}
