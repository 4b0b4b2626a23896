/*
 * Refresh callback that forwards each invocation to the item details view model's onRefreshClick
 * method.
 */
package velsanix.mobile.ui.discover.itemDetails

import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel

private class ItemDetailsRefreshAction(
        private val itemDetailsViewModel: ItemDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        itemDetailsViewModel.onRefreshClick()
    }
}
