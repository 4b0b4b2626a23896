/*
 * Zero-argument dismiss callback for the picker that calls the view model's onDismiss each time it
 * is invoked.
 */
package velsanix.mobile.ui.discover.hold

import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

private class PickerDismiss(private val placeDigitalHoldViewModel: PlaceDigitalHoldViewModel) : Function0<Unit> {
   override operator fun invoke() {
      this.placeDigitalHoldViewModel.onDismiss()
   }
}
