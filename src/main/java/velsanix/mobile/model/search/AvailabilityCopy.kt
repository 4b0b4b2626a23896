/*
 * Serializable record of one copy's barcode, call number, current location, library key and
 * availability.
 */
package velsanix.mobile.model.search

import kotlinx.serialization.Serializable

@Serializable
data class AvailabilityCopy(
    val barcode: String,
    val callNumber: String,
    val currentLocation: String,
    val libraryKey: String,
    val isAvailable: Boolean
)
