/*
 * Shows categories as category_list_item rows in a RecyclerView, each with its image loaded by
 * Picasso into a CircularImageView beside its title. A tap passes the Category to
 * onItemClickListener. onCreateViewHolder inflates a row, and onBindViewHolder binds it through
 * ViewHolder.bindItems and then attaches the row click listener.
 */
package kg.android.uchkorgon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikhaellopez.circularimageview.CircularImageView
import com.squareup.picasso.Picasso
import kg.android.uchkorgon.R
import kg.android.uchkorgon.model.Category
import java.util.ArrayList

class CategoriesListAdapter(
    private val context: Context,
    val categories: ArrayList<Category>,
    val onItemClickListener: (category: Category) -> Unit
) :
    RecyclerView.Adapter<CategoriesListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.category_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.run {
            // Within run, this is the row view, so the adapter's context must be reached through
            // this@CategoriesListAdapter.
            holder.bindItems(categories[position], this@CategoriesListAdapter.context)
            setOnClickListener {
                // Reads categories[position] when the row is tapped, so the list must still hold
                // an entry at that index.
                onItemClickListener(categories[position])
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(category: Category, context: Context) {

            // Loads the image URL asynchronously through the shared Picasso instance into the
            // circular view.
            Picasso.get()
                .load(category.image)
                .into(itemView.findViewById<CircularImageView>(R.id.category_list_item_img))

            itemView.findViewById<TextView>(R.id.category_list_item_title).text = category.title
        }
    }
}
