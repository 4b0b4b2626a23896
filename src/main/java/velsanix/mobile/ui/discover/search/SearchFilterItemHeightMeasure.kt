/*
 * Layout callback that records the height of a filter sheet row. While the tracked item height is
 * still zero, it passes the row's coordinates and the screen density to the view model's
 * setFilterSheetItemHeight; otherwise it does nothing.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import velsanix.mobile.viewmodel.discover.SearchViewModel

internal class SearchFilterItemHeightMeasure(
    private val searchViewModel: SearchViewModel,
    private val density: Density,
    private val itemHeight: State<Int>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Measure only once, while no item height is known yet.
        if (itemHeight.value == 0) {
            searchViewModel.setFilterSheetItemHeight(
                layoutCoordinates = coordinates, density = density
            )
        }
    }
}
