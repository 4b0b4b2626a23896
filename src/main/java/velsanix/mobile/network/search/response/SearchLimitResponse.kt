/*
 * Wraps the list of active search limits; the list has no default, so decoding fails when it is
 * absent.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SearchLimitResponse(val activeLimits: List<SearchLimitResponseLimit>) : Parcelable
