/*
 * Callback bound to one facet when it is constructed. Each call passes that facet to the view
 * model's filterSheetAllSelectedNavigator.
 */
package velsanix.mobile.ui.discover.search

import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.viewmodel.discover.SearchViewModel

internal class SearchFilterSelectAllAction(
    private val searchViewModel: SearchViewModel,
    private val searchFacet: SearchFacet,
) : () -> Unit {
    override fun invoke() {
        searchViewModel.filterSheetAllSelectedNavigator(
            searchFacet = searchFacet
        )
    }
}
