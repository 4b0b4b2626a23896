/*
 * Click handler that passes its fixed DigitalChildItem to the view model's onVolumeSelected.
 */
package velsanix.mobile.ui.discover.checkout

import velsanix.mobile.model.search.DigitalChildItem
import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

/**
 * Each instance holds one item, which never changes after construction.
 */
private class VolumeSheetItemClick(
    private val checkoutViewModel: CheckoutViewModel,
    private val item: DigitalChildItem,
) : () -> Unit {
    override fun invoke() = checkoutViewModel.onVolumeSelected(item)
}
