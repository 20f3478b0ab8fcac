/*
 * Groups a name, device and registration ids, an active flag and a type string.
 */
package kg.android.uchkorgon.model

data class FCMCreate(
    val name: String,
    val device_id: String,
    val active: Boolean,
    val registration_id: String,
    val type: String
)
