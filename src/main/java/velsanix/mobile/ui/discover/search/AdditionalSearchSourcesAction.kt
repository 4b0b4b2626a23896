/*
 * Wraps the view model's additional-search-sources click handler as a no-argument callback object.
 */
package velsanix.mobile.ui.discover.search

import velsanix.mobile.viewmodel.discover.SearchViewModel

private class AdditionalSearchSourcesAction(
    private val searchViewModel: SearchViewModel
) : Function0<Unit> {
    override fun invoke() = searchViewModel.onAdditionalSearchSourcesClick()
}
