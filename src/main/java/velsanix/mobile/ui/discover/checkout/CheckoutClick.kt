/*
 * Click handler that forwards each invocation to the view model's checkoutItem.
 */
package velsanix.mobile.ui.discover.checkout

import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

/**
 * Usable as a plain () -> Unit callback.
 */
private class CheckoutClick(
    private val checkoutViewModel: CheckoutViewModel,
) : () -> Unit {
    override fun invoke() = checkoutViewModel.checkoutItem()
}
