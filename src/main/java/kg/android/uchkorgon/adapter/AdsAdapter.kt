/*
 * Shows a list of ads in a RecyclerView, one ads_item row per Ad, and reports image and phone taps
 * through OnAdsClickCallback. onCreateViewHolder inflates a row. onBindViewHolder has
 * ViewHolder.bindItems fill it from ads[position] and then wires the click listeners. bindItems
 * builds an ImageSliderAdapter for the row's ViewPager only when the ad has a main image. The ads
 * list is shared by binding and by setNewAds, addNewAds and clearAds, which change only the list
 * itself.
 */
package kg.android.uchkorgon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import kg.android.uchkorgon.R
import kg.android.uchkorgon.model.Ad
import java.util.ArrayList

class AdsAdapter(private val context: Context, var ads: ArrayList<Ad>, val onAdsClickCallback: OnAdsClickCallback) : RecyclerView.Adapter<AdsAdapter.ViewHolder>() {

    /**
     * Implemented by the owning screen; an image tap reports the whole Ad, while a phone tap
     * reports just the number text.
     */
    interface OnAdsClickCallback{
        fun onImageClickListener(ad: Ad)

        fun onPhoneClickListener(number: String)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Rows are recycled, so each branch sets visibility explicitly; otherwise a slider or
         * second phone hidden or shown for an earlier ad would carry over.
         */
        fun bindItems(ad: Ad, context: Context, onAdsClickCallback: OnAdsClickCallback){
            if (ad.image != null){
                itemView.findViewById<ViewPager>(R.id.ads_item_images).visibility = View.VISIBLE
                initImageSlider(ad, itemView, context, onAdsClickCallback)
            } else{
                itemView.findViewById<ViewPager>(R.id.ads_item_images).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.ads_item_phone).text = ad.phone_1
            if (ad.phone_2 == null){
                itemView.findViewById<TextView>(R.id.ads_item_phone2).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.ads_item_phone2).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.ads_item_phone2).text = ad.phone_2
            }
            // A price of 0 shows a fixed text instead of an amount; any other value is followed by
            // " c", so 1500 becomes "1500 c".
            if (ad.price == 0){
                itemView.findViewById<TextView>(R.id.ads_item_price).text = "Келишим түрдө"
            } else {
                itemView.findViewById<TextView>(R.id.ads_item_price).text = "${ad.price} c"
            }
            // Keeps the first ten characters (indices 0 through 9); a create_at shorter than that
            // throws StringIndexOutOfBoundsException.
            itemView.findViewById<TextView>(R.id.ads_item_date).text = ad.create_at.substring(0..9)
            itemView.findViewById<TextView>(R.id.ads_item_desc).text = ad.text

        }

        /**
         * Pages are the main image first, then each gallery image in order, so an ad with two
         * gallery entries gets three pages; the URL passed to the slider's click lambda is ignored
         * and the whole ad is reported.
         */
        private fun initImageSlider(ad: Ad, itemView: View, context: Context, onAdsClickCallback: OnAdsClickCallback) {
            val imageList = ArrayList<String>()
            ad.image?.let { image ->
                imageList.add(image)
                ad.galleries.forEach {
                    imageList.add(it.image)
                }
                val pagerAdapter = ImageSliderAdapter(imageList, context) {
                    onAdsClickCallback.onImageClickListener(ad)
                }
                itemView.findViewById<ViewPager>(R.id.ads_item_images).adapter = pagerAdapter
                // Links the dot indicator to the pager; true makes the indicator refresh when the
                // pager's adapter content changes.
                itemView.findViewById<TabLayout>(R.id.image_indicator).setupWithViewPager(itemView.findViewById(R.id.ads_item_images),true)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ads_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return ads.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(ads[position], context, onAdsClickCallback)
        // These listeners read ads[position] when tapped, not when bound, so they report whatever
        // sits at that index at tap time.
        holder.itemView.findViewById<ViewPager>(R.id.ads_item_images).setOnClickListener {
            onAdsClickCallback.onImageClickListener(ads[position])
        }
        holder.itemView.findViewById<TextView>(R.id.ads_item_phone).setOnClickListener {
                onAdsClickCallback.onPhoneClickListener(ads[position].phone_1)
        }
        holder.itemView.findViewById<TextView>(R.id.ads_item_phone2).setOnClickListener {
            if (ads[position].phone_2 != null) {
                ads[position].phone_2?.let { it1 -> onAdsClickCallback.onPhoneClickListener(it1) }
            }
        }


    }

    fun setNewAds(ads: ArrayList<Ad>){
        this.ads = ads
    }

    fun addNewAds(ads: ArrayList<Ad>){
        this.ads.addAll(ads)
    }

    fun clearAds(){
        ads.clear()
    }
}
