package velsanix.mobile.model.search

import kotlinx.serialization.Serializable

/**
 * Availability info for a catalog item
 *
 * Holds copy breakdown across libraries and digital format information.
 */
@Serializable
data class ItemAvailability(
    /** Whether this item can be placed on hold */
    val holdable: Boolean,

    /** Whether the item is available */
    val available: Boolean,

    /** Whether to display the holds queue */
    val displayHoldsQueue: Boolean = true,

    /** Whether this item has child items */
    val hasChildItems: Boolean? = null,

    /** Whether auto-checkout is supported for this item */
    val autoCheckoutSupported: Boolean? = null,

    /** Number of available copies */
    val availableCopies: Int? = null,

    /** Total number of copies */
    val totalCopies: Int? = null,

    /** Total number of holds on this item */
    val totalHolds: Int? = null,

    /** Per-library availability breakdown */
    val libraries: List<ItemAvailabilityLibrary>? = null,

    /** Digital formats offered for this item */
    val formats: List<DigitalFormat>? = null,

    val volumes: List<String> = emptyList(),
    val formatsUnique: Boolean? = null
) {
    /**
     * Preset instances, each built with only the fields its case needs; everything else keeps the
     * constructor defaults, so displayHoldsQueue stays true and the count fields stay null.
     */
    companion object {
        /**
         * Here formats is set and libraries is null, the opposite of physicalMock.
         */
        val digitalMock = ItemAvailability(
            holdable = true,
            available = true,
            hasChildItems = true,
            formats = listOf(
                DigitalFormat("key", "name", "accessUrl")
            ),
            formatsUnique = true
        )

        /**
         * Here the per-library list is filled in and the top-level counts are left null. Code
         * reading them should not expect totals to be derived from libraries. The library's two
         * counts, 20 and 10, are passed positionally.
         */
        val physicalMock = ItemAvailability(
            holdable = true,
            available = true,
            libraries = listOf(
                ItemAvailabilityLibrary(
                    "libraryName",
                    null,
                    20,
                    10,
                    listOf(
                        AvailabilityCopy(
                            "barcode", "callNumber", "currentLocation", "libraryKey", true
                        )
                    ),
                )
            )
        )
    }
}
