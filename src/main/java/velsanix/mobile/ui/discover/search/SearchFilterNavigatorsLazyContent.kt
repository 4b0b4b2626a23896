/*
 * Fills a lazy list for one search facet: invoking it with a LazyListScope adds a leading item,
 * then one item per facet navigator, each built by a separate content class sharing the view model
 * and facet.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.Density
import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.viewmodel.discover.SearchViewModel

internal class SearchFilterNavigatorsLazyContent(
    private val searchFacet: SearchFacet,
    private val searchViewModel: SearchViewModel,
    private val density: Density,
    private val itemHeight: State<Int>,
    private val defaultNavigatorText: String
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumnGradient: LazyListScope) {
        // Leading item shown before the navigator rows
        lazyColumnGradient.item(
            content = { SearchFilterNavigatorItemContent(searchViewModel, density, itemHeight, searchFacet, defaultNavigatorText)(this) }
        )
        // The navigators list is read once per invocation, and its size sets the row count.
        val navigators = searchFacet.navigators
        // With a null key, rows are identified by position; each row receives the whole list plus
        // its own index.
        lazyColumnGradient.items(
            count = navigators.size,
            key = null,
            contentType = { null },
            itemContent = { index -> NavigatorItemsContent(navigators, searchViewModel, searchFacet)(this, index) }
        )
    }
}
