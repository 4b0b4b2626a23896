/*
 * Fills the filter sheet's lazy list with facet rows. Each invocation reads the current facets
 * state and emits one row per facet, with no keys and a null content type for every row. Each row
 * is drawn by a SearchFilterFacetItem built over the same list.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.viewmodel.discover.SearchViewModel

internal class SearchFilterFacetListContent(
    private val searchFacets: State<List<SearchFacet>?>,
    private val searchViewModel: SearchViewModel,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A null facets value becomes an empty list, so the list shows no rows instead of failing.
        val items: List<SearchFacet> = searchFacets.value ?: emptyList()
        scope.items(
            count = items.size,
            key = null,
            contentType = SearchFilterItemContentType(
                contentType = SearchFilterNoItemKey,
                items = items
            ),
            itemContent = { index -> SearchFilterFacetItem(
                items,
                searchViewModel
            )(this, index) }
        )
    }
}
