/*
 * Holds a category's id, title and image string, and each Ad refers to one.
 */
package kg.android.uchkorgon.model

data class Category(
    val id: Int,
    val title: String,
    val image: String
)
