/*
 * Decodes a search result from the JSON keys totalResults, entry and facet, and can be passed
 * between Android components as a Parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires totalResults and entry in the JSON, while facets stays null when facet is
 * absent.
 */
@Parcelize
@Serializable
data class SearchResponse(
    @SerialName("totalResults") val totalResults: Int,
    @SerialName("entry") val entries: List<SearchResponseEntry>,
    @SerialName("facet") val facets: List<SearchResponseFacet>? = null
) : Parcelable
