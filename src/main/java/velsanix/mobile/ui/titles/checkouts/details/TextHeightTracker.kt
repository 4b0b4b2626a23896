/*
 * Writes where a text element's bottom edge sits in root coordinates into shared float state
 * whenever its coordinates are reported.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

/**
 * Lambda equivalent object representing tracking text height.
 */
internal class TextHeightTracker(
    val textHeightInRoot: MutableFloatState
): (LayoutCoordinates) -> Unit {
    /**
     * Top y plus measured height gives the bottom edge in pixels. For example, a top at 200 with a
     * height of 48 yields 248.
     */
    override fun invoke(coordinates: LayoutCoordinates) = setTextHeightInRoot(
        textHeightInRoot = textHeightInRoot,
        textHeightWithPadding = coordinates.positionInRoot().y + coordinates.size.height
    )
}
