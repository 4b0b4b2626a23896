package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * One library's copies of a physical title; libraryKey is the pickup key for a hold on a copy.
 */
@Serializable
@Parcelize
data class PhysicalTitleLibrary(
    val libraryKey: String,
    val displayName: String,
    val distanceInKm: Double? = null,
    val totalCopies: Int,
    val availableCopies: Int,
    val copies: List<PhysicalTitleLibraryCopy>
) : Parcelable
