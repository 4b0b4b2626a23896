/*
 * Describes one physical copy by barcode, call number, current location and availability, and can
 * be serialized and passed between Android components as a Parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PhysicalTitleLibraryCopy(
    val barcode: String, val callNumber: String, val currentLocation: String, val isAvailable: Boolean
): Parcelable
