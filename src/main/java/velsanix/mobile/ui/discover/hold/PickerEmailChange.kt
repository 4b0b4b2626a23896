/*
 * Text change callback that passes each new string, unmodified, to the view model's
 * updateEmailString.
 */
package velsanix.mobile.ui.discover.hold

import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

private class PickerEmailChange(private val placeDigitalHoldViewModel: PlaceDigitalHoldViewModel) : (String) -> Unit {
   override operator fun invoke(it: String) {
      this.placeDigitalHoldViewModel.updateEmailString(it);
   }
}
