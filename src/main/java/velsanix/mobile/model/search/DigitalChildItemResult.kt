/*
 * Bundles child items with a totalCount that is stored separately from the list's size.
 */
package velsanix.mobile.model.search

data class DigitalChildItemResult(
       val totalCount: Int,
       val childItems: List<DigitalChildItem>
)
