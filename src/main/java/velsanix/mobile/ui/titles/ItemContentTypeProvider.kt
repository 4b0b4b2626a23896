/*
 * Maps a list index to its item's content type through the given function.
 */
package velsanix.mobile.ui.titles

private class ItemContentTypeProvider(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
