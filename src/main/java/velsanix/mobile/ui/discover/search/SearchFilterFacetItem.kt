/*
 * Draws one facet row of the filter sheet list: it picks the facet at the given position, shows
 * its bottom sheet card bound to the view model, then draws a divider in the utility gray color
 * beneath it.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import velsanix.mobile.R
import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.viewmodel.discover.SearchViewModel

class SearchFilterFacetItem(
    private val items: List<SearchFacet>,
    private val searchViewModel: SearchViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items; the list content only
        // passes indices below items.size.
        val searchFacet: SearchFacet = items[index]
        SearchFilterBottomSheetCard(
            searchViewModel,
            searchFacet
        )
        HorizontalDivider(
            color = colorResource(R.color.utilityGray),
        )
    }
}
