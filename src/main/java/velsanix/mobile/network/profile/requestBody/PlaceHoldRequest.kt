/*
 * Serializable request body for placing a hold, built as either a title hold or a copy hold
 * through the secondary constructors.
 */
package velsanix.mobile.network.profile.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class PlaceHoldRequest(
    val holdType: String,
    val pickupLibraryKey: String,
    val bibKey: String? = null,
    val volumetric: String? = null,
    val itemBarcode: String? = null
) {
    /**
     * Title hold: itemBarcode is left null.
     */
    constructor(bibKey: String, pickupLibraryKey: String, volumetric: String?) : this(
        holdType = "TITLE",
        pickupLibraryKey = pickupLibraryKey,
        bibKey = bibKey,
        volumetric = volumetric)
    /**
     * Copy hold by barcode; bibKey and volumetric stay null.
     */
    constructor(pickupLibraryKey: String, barcode: String) : this(
        holdType = "COPY",
        pickupLibraryKey = pickupLibraryKey,
        itemBarcode = barcode
    )
}
