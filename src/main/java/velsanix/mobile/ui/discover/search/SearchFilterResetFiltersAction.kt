/*
 * Callback taking no arguments that resets the sheet's filters by calling the view model's
 * filterSheetResetFiltersClick on each invocation.
 */
package velsanix.mobile.ui.discover.search

import velsanix.mobile.viewmodel.discover.SearchViewModel

internal class SearchFilterResetFiltersAction(
    private val searchViewModel: SearchViewModel,
) : () -> Unit {
    override fun invoke() {
        searchViewModel.filterSheetResetFiltersClick()
    }
}
