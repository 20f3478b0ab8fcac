/*
 * Wraps a list of Ad results with a count and next/previous strings, where only next may be null.
 */
package kg.android.uchkorgon.model

import java.util.ArrayList

data class AdsResponse(
    val count: Int,
    val next: String?,
    val previous: String,
    val results: ArrayList<Ad>
)
