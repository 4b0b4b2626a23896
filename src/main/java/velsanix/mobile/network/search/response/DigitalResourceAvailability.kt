/*
 * Wraps one availability flag for a digital resource, serializable with kotlinx and parcelable on
 * Android.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class DigitalResourceAvailability(
    val available: Boolean,
) : Parcelable
