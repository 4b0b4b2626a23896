/*
 * Holds one named value from a checkout response, with an optional code.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A code missing from decoded JSON falls back to its null default.
 */
@Parcelize
@Serializable
data class CheckoutResponseField(
    val value: String,
    val name: String,
    val code: String? = null
) : Parcelable
