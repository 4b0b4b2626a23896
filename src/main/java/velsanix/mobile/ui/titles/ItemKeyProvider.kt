package velsanix.mobile.ui.titles

/**
 * Provides the key for the item at a given index.
 */
private class ItemKeyProvider(
    private val key: (item: Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * The index must lie within items, otherwise the list lookup throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
