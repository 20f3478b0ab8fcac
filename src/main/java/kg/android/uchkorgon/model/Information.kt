/*
 * Pairs an id with text, the same shape as Advertise but a distinct class.
 */
package kg.android.uchkorgon.model

data class Information(
    val id: Int,
    val text: String
)
