/*
 * Click handler that forwards to the view model's onAccessDigitalContentClick.
 */
package velsanix.mobile.ui.discover.checkout

import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

/**
 * Usable wherever a no-argument lambda is expected.
 */
private class AccessDigitalContentClick(
    private val checkoutViewModel: CheckoutViewModel,
) : () -> Unit {
    override fun invoke() = checkoutViewModel.onAccessDigitalContentClick()
}
