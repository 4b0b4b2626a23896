/*
 * Serializable search result field with an optional code and a required value.
 */
package velsanix.mobile.model.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchResultField(
    val code: String?,
    val value: String
) {
    /**
     * Only the value is printed, so the nullable code never appears in string output.
     */
    override fun toString(): String = value
}
