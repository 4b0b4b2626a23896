/*
 * Wraps one string id so it can be serialized with kotlinx.serialization and passed between
 * Android components as a Parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class SearchTargetResponseDisplayEntry (val id: String) : Parcelable
