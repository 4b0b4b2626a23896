/*
 * Packages a search submission as a no-argument callback that forwards the selected search field
 * and search limit to the view model.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.runtime.MutableState
import velsanix.mobile.model.search.SearchField
import velsanix.mobile.model.search.SearchLimit
import velsanix.mobile.viewmodel.discover.SearchViewModel

private class SearchCriteriaSubmitAction(
    private val searchViewModel: SearchViewModel,
    private val selectedSearchByState: MutableState<SearchField>,
    private val selectedSearchLimitState: MutableState<SearchLimit>
) : Function0<Unit> {
    override fun invoke() {
        // Values come from the held states at call time, not at construction, so later selection
        // changes are included.
        searchViewModel.searchCriteriaOnSubmit(
            selectedSearchByState.value,
            selectedSearchLimitState.value
        )
    }
}
