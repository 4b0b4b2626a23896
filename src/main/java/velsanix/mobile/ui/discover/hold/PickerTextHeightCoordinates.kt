/*
 * Layout callback that stores the bottom edge of a laid-out text element, in root pixels, into
 * shared float state.
 */
package velsanix.mobile.ui.discover.hold

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

private class PickerTextHeightCoordinates(private val textHeightInRoot: MutableFloatState) : (LayoutCoordinates) -> Unit {
   /**
    * The measured height is added to the top y; e.g. top at 200f with height 48 stores 248f, the
    * Int height being widened to Float by the addition.
    */
   override operator fun invoke(coordinates: LayoutCoordinates) {
      // Bottom edge of the text in root coordinates
      this.textHeightInRoot.floatValue = coordinates.positionInRoot().y + coordinates.size.height;
   }
}
