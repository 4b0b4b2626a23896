/*
 * Turns a per-item key function into index-based form by applying it to items[index].
 */
package velsanix.mobile.ui.discover.search

class SearchFilterItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
