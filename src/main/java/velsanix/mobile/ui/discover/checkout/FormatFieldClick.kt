/*
 * Click handler that forwards to the view model's onDigitalFormatTypeClick.
 */
package velsanix.mobile.ui.discover.checkout

import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

/**
 * Usable as a plain () -> Unit callback.
 */
private class FormatFieldClick(
    private val checkoutViewModel: CheckoutViewModel,
) : () -> Unit {
    override fun invoke() = checkoutViewModel.onDigitalFormatTypeClick()
}
