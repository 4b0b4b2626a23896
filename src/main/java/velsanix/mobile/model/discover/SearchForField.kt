/*
 * Pairs a search field with the string value to search it for.
 */
package velsanix.mobile.model.discover

import velsanix.mobile.model.search.SearchField

data class SearchForField(
    val searchField: SearchField,
    val value: String)
