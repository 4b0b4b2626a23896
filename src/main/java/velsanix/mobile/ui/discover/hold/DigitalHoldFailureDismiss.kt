/*
 * Zero-argument callback for the hold failure UI that calls the view model's onDismiss each time
 * it is invoked.
 */
package velsanix.mobile.ui.discover.hold

import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

private class DigitalHoldFailureDismiss(private val holdViewModel: PlaceDigitalHoldViewModel) : Function0<Unit> {
   override operator fun invoke() {
      this.holdViewModel.onDismiss()
   }
}
