/*
 * Click handler that forwards to the view model's onManageCheckoutsClick.
 */
package velsanix.mobile.ui.discover.checkout

import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

/**
 * Usable as a plain () -> Unit callback.
 */
private class ManageCheckoutsClick(
    private val checkoutViewModel: CheckoutViewModel,
) : () -> Unit {
    override fun invoke() = checkoutViewModel.onManageCheckoutsClick()
}
