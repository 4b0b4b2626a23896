/*
 * Describes one search limit by integer key and default name; both are required when decoding.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SearchLimitResponseLimit(val key: Int, val defaultName: String) : Parcelable
