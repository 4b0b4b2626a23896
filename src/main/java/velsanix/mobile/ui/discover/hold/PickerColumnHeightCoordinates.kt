/*
 * Layout callback that records where a laid-out element sits within the root and writes it into
 * shared float state.
 */
package velsanix.mobile.ui.discover.hold

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

private class PickerColumnHeightCoordinates(private val columnHeightInRoot: MutableFloatState) : (LayoutCoordinates) -> Unit {
   override operator fun invoke(coordinates: LayoutCoordinates) {
      // Only the top edge's y offset is stored and the element's size is ignored; e.g. an element
      // placed 120px below the root top stores 120f.
      this.columnHeightInRoot.floatValue = coordinates.positionInRoot().y;
   }
}
