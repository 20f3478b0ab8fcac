/*
 * Shows categories as category_item rows in a RecyclerView, each with a Picasso-loaded image and a
 * title, and passes the tapped Category to onItemClickListener. onCreateViewHolder inflates a row,
 * and onBindViewHolder fills it through ViewHolder.bindItems before setting the row's click
 * listener.
 */
package kg.android.uchkorgon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import kg.android.uchkorgon.R
import kg.android.uchkorgon.model.Category
import java.util.ArrayList

class CategoriesAdapter(
    private val context: Context,
    val categories: ArrayList<Category>,
    val onItemClickListener: (category: Category) -> Unit
) :
    RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.category_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Inside run, this is the row view, so the qualified this@CategoriesAdapter is needed to
        // reach the adapter's context, and setOnClickListener makes the whole row clickable.
        holder.itemView.run {
            holder.bindItems(categories[position], this@CategoriesAdapter.context)
            setOnClickListener {
                // The Category is looked up by position at tap time, not captured at bind time.
                onItemClickListener(categories[position])
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(category: Category, context: Context) {

            // Picasso.get() returns the shared Picasso instance, which loads the URL
            // asynchronously into the row's ImageView.
            Picasso.get()
                .load(category.image)
                .into(itemView.findViewById<ImageView>(R.id.category_item_img))

            itemView.findViewById<TextView>(R.id.category_item_title).text = category.title
        }
    }
}
