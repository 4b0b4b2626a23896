/*
 * Exposes TitlesViewModel.getCheckoutList as a no-argument function, so callers need no reference
 * to the view model.
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.viewmodel.titles.TitlesViewModel

class SingleUserLoadCheckouts(
    private val titlesViewModel: TitlesViewModel
) : () -> Unit {
    override fun invoke() {
        titlesViewModel.getCheckoutList()
    }
}
