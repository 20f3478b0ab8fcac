/*
 * Pairs an integer id with a text string, compared by value as a data class.
 */
package kg.android.uchkorgon.model

data class Advertise(
    val id: Int,
    val text: String
)
