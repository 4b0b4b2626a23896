/*
 * Writes a column's vertical position into shared float state whenever its layout coordinates are
 * reported.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

/**
 * Lambda equivalent object representing tracking column height.
 */
internal class ColumnHeightTracker(
    val columnHeightInRoot: MutableFloatState
): (LayoutCoordinates) -> Unit {
    /**
     * Despite the height naming, the value stored is the column's top y offset in root
     * coordinates, in pixels, not its own height.
     */
    override fun invoke(coordinates: LayoutCoordinates) = setColumnHeightInRoot(
        columnHeightInRoot = columnHeightInRoot,
        columnHeight = coordinates.positionInRoot().y
    )
}
