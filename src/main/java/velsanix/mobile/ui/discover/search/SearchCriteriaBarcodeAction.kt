/*
 * Packages a barcode-scan request as a no-argument callback that forwards the selected search
 * field and search limit to the view model.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.runtime.MutableState
import velsanix.mobile.model.search.SearchField
import velsanix.mobile.model.search.SearchLimit
import velsanix.mobile.viewmodel.discover.SearchViewModel

private class SearchCriteriaBarcodeAction(
    private val searchViewModel: SearchViewModel,
    private val selectedSearchByState: MutableState<SearchField>,
    private val selectedSearchLimitState: MutableState<SearchLimit>
) : Function0<Unit> {
    override fun invoke() {
        // Both states are read only when invoked, so the latest selections are used.
        searchViewModel.searchCriteriaOnScanBarcode(
            selectedSearchByState.value,
            selectedSearchLimitState.value
        )
    }
}
