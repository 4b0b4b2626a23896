/*
 * Pairs an integer key with its default display name.
 */
package velsanix.mobile.model.search

data class SearchLimit(
    val key: Int,
    val defaultName: String
)
