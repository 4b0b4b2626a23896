/*
 * Holds one facet navigator entry: a value, its hit count and an optional code; it can be
 * serialized with kotlinx and passed as a Parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SearchResponseFacetNavigator(
    val value: String,
    val hits: Int,
    val code: String?
): Parcelable
