/*
 * Declares the repository contract over the search endpoints, taking app-level models and wrapping
 * each outcome in a Kotlin Result so callers can check for success or failure. None of these
 * methods take a patron id or PIN, though the matching SearchApi calls need them.
 */
package velsanix.mobile.network.search.repository

import velsanix.mobile.model.discover.DigitalCheckoutResponse
import velsanix.mobile.model.search.DigitalChildItemResult
import velsanix.mobile.model.search.ItemAvailability
import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.model.search.SearchField
import velsanix.mobile.model.search.SearchLimit
import velsanix.mobile.model.search.SearchRepositoryResponse

interface SearchRepository {
  /**
   * Every parameter defaults to null, so search() with no arguments is a valid call.
   */
  suspend fun search(
    query: String? = null,
    startingIndex: Int? = null,
    displayCount: Int? = null,
    selectedSearchFacets: List<SearchFacet>? = null,
    selectedSearchBy: SearchField? = null,
    selectedSearchLimit: SearchLimit? = null,
    documentId: String? = null,
  ): Result<SearchRepositoryResponse>

  suspend fun getDigitalItemAvailability(
    titleId: String
  ): Result<ItemAvailability>

  /**
   * Unlike the API call, this method has no hold policy parameter.
   */
  suspend fun getPhysicalItemAvailability(
    key: String,
    latitude: Double? = null,
    longitude: Double? = null
  ): Result<ItemAvailability>

  suspend fun holdDigitalItem(
    titleId: String,
    email: String,
    autoCheckout: Boolean
  ): Result<Unit>

  suspend fun getDigitalChildItems(
    titleId: String,
    pageIndex: Int?,
    pageSize: Int?,
  ): Result<DigitalChildItemResult>

  suspend fun checkoutDigitalItem(accessPath: String): Result<DigitalCheckoutResponse>

  suspend fun getSearchFields(targetId: String, getAllTranslations: Boolean = false): Result<List<SearchField>>

  suspend fun getSearchLimits(): Result<List<SearchLimit>>

  /**
   * Returns only target ids, not the full target response.
   */
  suspend fun getSearchTargetIds(): Result<List<String>>
}
