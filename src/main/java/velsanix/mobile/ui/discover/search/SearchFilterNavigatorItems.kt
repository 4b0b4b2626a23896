/*
 * Builds the check rows that a search filter sheet's lazy list shows for one facet: one leading
 * row and one row per navigator of that facet. Both classes keep their inputs as fields and are
 * invoked as item content. Both draw through FilterCheckRow, which puts a checkbox in the
 * institution's brand colour beside the label. Whether a box is checked is always read from
 * SearchViewModel, and every click goes straight back to it, so the rows hold no selection of
 * their own.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.model.search.SearchFacetNavigator
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.discover.SearchViewModel

/**
 * A facet's leading row, checked while none of its navigators is chosen; checking it clears them.
 * The first time it is laid out, its height sets the height of every row.
 */
internal class SearchFilterNavigatorItemContent(
    private val searchViewModel: SearchViewModel,
    private val density: Density,
    private val itemHeight: State<Int>,
    private val searchFacet: SearchFacet,
    private val defaultNavigatorText: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only this row carries the measure modifier; rows from NavigatorItemsContent are never
        // measured. The caller's modifier comes first in FilterCheckRow's chain, so the reported
        // height includes the 4dp vertical padding on both sides.
        FilterCheckRow(
            text = defaultNavigatorText,
            checked = searchViewModel.filterSheetShowCheckedDefault(searchFacet),
            modifier = Modifier
                .onGloballyPositioned(SearchFilterItemHeightMeasure(searchViewModel, density, itemHeight))
                .testTag("search filter ${searchFacet.label} all"),
            onCheckedChange = SearchFilterSelectAllToggle(searchViewModel, searchFacet)
        )
    }
}

/**
 * The row of the navigator at an index, with its hit count; checking it toggles that filter.
 */
internal class NavigatorItemsContent(
    private val navigators: List<SearchFacetNavigator>,
    private val searchViewModel: SearchViewModel,
    private val searchFacet: SearchFacet,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until navigators.size, or the lookup throws, so the list must
        // register exactly one item per navigator.
        val navigator = navigators[index]
        // A navigator with value Fiction and 12 hits reads "Fiction (12)". The Boolean the
        // checkbox passes is ignored: filterSheetNavigatorSelected is called on every click and
        // decides the new state itself, while the box shows only what filterSheetShowChecked
        // returns.
        FilterCheckRow(
            text = "${navigator.value} (${navigator.hits})",
            checked = searchViewModel.filterSheetShowChecked(searchFacet, navigator),
            modifier = Modifier.testTag("search filter ${searchFacet.label} ${navigator.value}"),
            onCheckedChange = { searchViewModel.filterSheetNavigatorSelected(searchFacet, navigator) }
        )
    }
}

@Composable
private fun FilterCheckRow(text: String, checked: Boolean, modifier: Modifier, onCheckedChange: (Boolean) -> Unit) {
    // The colour is fetched from the global Koin container each time a row composes, and
    // GlobalContext.get() throws when Koin has not been started.
    val brandColor = GlobalContext.get().get<InstitutionState>().appConfig.value.brandColor
    Row(modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(checkedColor = brandColor)
        )
        Text(text = text, color = colorResource(R.color.textPrimary))
    }
}
