/*
 * Click handler that passes the stored field id to the view model's field-click method, along with
 * new SearchResultField objects rebuilt from each stored entry's code and value.
 */
package velsanix.mobile.ui.discover.itemDetails

import velsanix.mobile.model.search.SearchResultField
import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel

private class AdditionalDetailFieldClick(
        private val itemDetailsViewModel: ItemDetailsViewModel,
        private val fieldId: String,
        private val value: List<SearchResultField>,
) : () -> Unit {
    override fun invoke() {
        val value = value.map { SearchResultField(it.code, it.value) }
        itemDetailsViewModel.onFieldClick(fieldId,value)
    }
}
