package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * One search hit: its ids and the catalogue fields (TITLE, AUTHOR, ISBN, ...) it carries.
 */
@Serializable
@Parcelize
data class SearchResponseEntry(
    val id: String,
    val catalogingKey: String,
    val ercId: String? = null,
    val fields: List<SearchResponseField>
) : Parcelable
