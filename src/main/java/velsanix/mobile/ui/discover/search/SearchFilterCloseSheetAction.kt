/*
 * Callback taking no arguments that closes the search filter sheet by calling the view model's
 * closeFilterSheet on each invocation.
 */
package velsanix.mobile.ui.discover.search

import velsanix.mobile.viewmodel.discover.SearchViewModel

internal class SearchFilterCloseSheetAction(
    private val searchViewModel: SearchViewModel,
) : () -> Unit {
    override fun invoke() {
        searchViewModel.closeFilterSheet()
    }
}
