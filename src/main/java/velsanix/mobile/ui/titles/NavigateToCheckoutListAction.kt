/*
 * Wraps navigation to the checkout list as a plain no-argument function object.
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.viewmodel.titles.TitlesViewModel

class NavigateToCheckoutListAction(private val titlesViewModel: TitlesViewModel) : () -> Unit {
    override fun invoke() {
        titlesViewModel.navigateToCheckoutList()
    }
}
