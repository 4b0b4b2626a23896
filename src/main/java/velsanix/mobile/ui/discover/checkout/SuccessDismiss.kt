/*
 * Dismiss handler that forwards to the view model's onDismiss.
 */
package velsanix.mobile.ui.discover.checkout

import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

/**
 * Usable as a plain () -> Unit callback.
 */
private class SuccessDismiss(
    private val checkoutViewModel: CheckoutViewModel,
) : () -> Unit {
    override fun invoke() = checkoutViewModel.onDismiss()
}
