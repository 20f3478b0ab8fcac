/*
 * Holds one ad with its category, type and gallery images; image and phone_2 are the only nullable
 * fields.
 */
package kg.android.uchkorgon.model

import java.util.ArrayList

data class Ad(
    val id: Int,
    val title: String,
    val text: String,
    val price: Int,
    val category: Category,
    val create_at: String,
    val is_active: Boolean,
    val is_top: Boolean,
    val image: String?,
    val owner_name: String,
    val phone_1: String,
    val phone_2: String?,
    val type: Type,
    val galleries: ArrayList<Gallery>
)
