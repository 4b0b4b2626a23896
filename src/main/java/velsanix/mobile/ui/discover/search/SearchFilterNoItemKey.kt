package velsanix.mobile.ui.discover.search

// Default content type for every facet row: none.
data object SearchFilterNoItemKey : (Any?) -> Any? {
    /**
     * Returning null gives every row the same content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
