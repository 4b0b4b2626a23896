package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A facet of the search results (format, author, ...) with its values and their hit counts.
 */
@Serializable
@Parcelize
data class SearchResponseFacet(
    val name: SearchResponseFacetName,
    val navigators: List<SearchResponseFacetNavigator>
) : Parcelable
