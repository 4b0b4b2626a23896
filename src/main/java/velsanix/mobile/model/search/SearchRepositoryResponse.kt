/*
 * Bundles search results, their total count, and a facet list that may be null.
 */
package velsanix.mobile.model.search

data class SearchRepositoryResponse(
    val searchResults: List<SearchResult>,
    val totalResults: Int,
    val searchFacets: List<SearchFacet>?
)
