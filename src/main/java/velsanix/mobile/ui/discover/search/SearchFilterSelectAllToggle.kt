/*
 * Boolean callback bound to one facet when it is constructed. Each call, whatever the selected
 * value, passes that facet to filterSheetAllSelectedNavigator, as SearchFilterSelectAllAction
 * does.
 */
package velsanix.mobile.ui.discover.search

import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.viewmodel.discover.SearchViewModel

internal class SearchFilterSelectAllToggle(
    private val searchViewModel: SearchViewModel,
    private val searchFacet: SearchFacet,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        searchViewModel.filterSheetAllSelectedNavigator(
            searchFacet = searchFacet
        )
    }
}
