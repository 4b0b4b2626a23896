/*
 * Pairs a search result with its item availability; either may be null, and neither has a default.
 */
package velsanix.mobile.model.discover

import velsanix.mobile.model.search.ItemAvailability
import velsanix.mobile.model.search.SearchResult

data class SearchResultItemAvailability(
    val searchResult: SearchResult?,
    val itemAvailability: ItemAvailability?
)
