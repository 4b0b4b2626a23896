/*
 * Serializable availability record for one library, with its name, copy totals, a per-copy list
 * and a reassignable distanceConverter that defaults to null.
 */
package velsanix.mobile.model.search

import kotlinx.serialization.Serializable
import velsanix.mobile.utils.location.DistanceConverter

@Serializable
data class ItemAvailabilityLibrary(
    val libraryName: String,
    var distanceConverter: DistanceConverter? = null,
    val totalCopies: Int,
    val totalAvailable: Int,
    val copies: List<AvailabilityCopy>,

    )
