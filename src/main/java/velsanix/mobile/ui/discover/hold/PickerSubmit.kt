/*
 * Zero-argument callback that forwards a submit tap to the view model's onSubmitClicked, passing
 * no data of its own.
 */
package velsanix.mobile.ui.discover.hold

import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

private class PickerSubmit(private val placeDigitalHoldViewModel: PlaceDigitalHoldViewModel) : Function0<Unit> {
   override operator fun invoke() {
      this.placeDigitalHoldViewModel.onSubmitClicked();
   }
}
