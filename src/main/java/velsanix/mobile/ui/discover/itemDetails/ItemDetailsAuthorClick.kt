/*
 * Author click handler that reports a field click to the view model, passing the author as a
 * single field with a null code.
 */
package velsanix.mobile.ui.discover.itemDetails

import velsanix.mobile.model.search.SearchResultField
import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel

private class ItemDetailsAuthorClick(
        private val itemDetailsViewModel: ItemDetailsViewModel,
        private val fieldNames: Map<FieldNames, String>,
        private val author: String,
) : () -> Unit {
    override fun invoke() {
        // The field id is whatever name the map holds for AUTHOR, so it is null when that key is
        // absent.
        itemDetailsViewModel.onFieldClick(
                fieldNames[FieldNames.AUTHOR],
                listOf(SearchResultField(null, author))
        )
    }
}
