/*
 * Detail state for a single item, which is either a search result or a staff list item. The
 * constructor that is called sets its own item and leaves the other one null.
 */
package velsanix.mobile.model

import velsanix.mobile.model.discover.StaffListItem
import velsanix.mobile.model.search.SearchResult

class ItemDetailState{
    val searchResult: SearchResult?
    val staffListItem: StaffListItem?
    val isReloaded: Boolean
    constructor(searchResult: SearchResult, isReloaded: Boolean = false){
        this.searchResult = searchResult
        this.staffListItem = null
        this.isReloaded = isReloaded
    }
    constructor(staffListItem: StaffListItem, isReloaded: Boolean = false){
        this.searchResult = null
        this.staffListItem = staffListItem
        this.isReloaded = isReloaded
    }
}
