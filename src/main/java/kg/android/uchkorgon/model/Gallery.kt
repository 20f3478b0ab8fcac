/*
 * Wraps a single image string, and Ad keeps a list of these as its galleries.
 */
package kg.android.uchkorgon.model

data class Gallery(
    val image: String
)
