/*
 * Dismiss callback that holds the item details view model and forwards each invocation to its
 * onDismiss method.
 */
package velsanix.mobile.ui.discover.itemDetails

import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel

private class ItemDetailsDismissAction(
        private val itemDetailsViewModel: ItemDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        itemDetailsViewModel.onDismiss()
    }
}
