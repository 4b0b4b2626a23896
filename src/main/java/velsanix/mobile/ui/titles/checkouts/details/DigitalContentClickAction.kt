/*
 * Wraps a click on a digital content entry and forwards that entry's string to the view model.
 */
package velsanix.mobile.ui.titles.checkouts.details

import velsanix.mobile.viewmodel.titles.CheckoutDetailViewModel

/**
 * Lambda equivalent object representing accessing digital content.
 */
internal class DigitalContentClickAction(
    val checkoutDetailViewModel: CheckoutDetailViewModel,
    val item: String
): () -> Unit {
    /**
     * The item string is passed unchanged as the download URL.
     */
    override fun invoke() = checkoutDetailViewModel.accessDigitalContentClick(downloadUrl = item)
}
