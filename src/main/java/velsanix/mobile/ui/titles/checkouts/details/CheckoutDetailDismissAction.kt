package velsanix.mobile.ui.titles.checkouts.details

import velsanix.mobile.viewmodel.titles.CheckoutDetailViewModel

/**
 * Lambda equivalent object representing a dismissal action.
 */
internal class CheckoutDetailDismissAction(
    val checkoutDetailViewModel: CheckoutDetailViewModel
): () -> Unit {
    /**
     * Delegates dismissal to the view model, so this object holds no dismissal state itself.
     */
    override fun invoke() = checkoutDetailViewModel.onDismiss()
}
