/*
 * Holds one search field's id and name, decoded by kotlinx.serialization and passable between
 * Android components as a Parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SearchFieldResponseEntry(val id: String, val name: String) : Parcelable
