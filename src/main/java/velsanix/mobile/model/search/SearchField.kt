/*
 * Serializable pair of a string id and a display name.
 */
package velsanix.mobile.model.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchField(
    val id: String,
    val name: String
)
