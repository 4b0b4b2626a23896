/*
 * Wraps a list of search field entries so that the whole list serializes and parcels as one
 * object.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class SearchFieldResponse(val searchFields: List<SearchFieldResponseEntry>): Parcelable
