/*
 * Turns a per-item content type function into the index-based form that lazy lists take, by
 * applying it to items[index].
 */
package velsanix.mobile.ui.discover.search

class SearchFilterItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
