/*
 * Holds an id and a title, and each Ad carries one as its type field.
 */
package kg.android.uchkorgon.model

data class Type(
    val id: Int,
    val title: String
)
