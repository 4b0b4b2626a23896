/*
 * Groups a search result with its item availability and an optional copy; all three may be null,
 * and copy defaults to null.
 */
package velsanix.mobile.model.account

import kotlinx.serialization.Serializable
import velsanix.mobile.model.search.AvailabilityCopy
import velsanix.mobile.model.search.ItemAvailability
import velsanix.mobile.model.search.SearchResult

@Serializable
data class PlacePhysicalHoldDetails(
    val item: SearchResult?,
    val availability: ItemAvailability?,
    val copy: AvailabilityCopy? = null
)
