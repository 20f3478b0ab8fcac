/*
 * Pairs an integer id with a phone string, compared by value as a data class.
 */
package kg.android.uchkorgon.model

data class WhatsApp(
    val id: Int,
    val phone: String
)
