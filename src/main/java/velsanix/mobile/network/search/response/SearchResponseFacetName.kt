/*
 * Pairs a facet value with its display label; it can be serialized with kotlinx and passed between
 * Android components as a Parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SearchResponseFacetName(
    val value: String,
    val label: String
): Parcelable
