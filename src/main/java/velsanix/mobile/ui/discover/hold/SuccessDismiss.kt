/*
 * Zero-argument callback for the success UI that calls the view model's onDismiss whenever it is
 * invoked.
 */
package velsanix.mobile.ui.discover.hold

import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

private class SuccessDismiss(private val holdViewModel: PlaceDigitalHoldViewModel) : Function0<Unit> {
   override operator fun invoke() {
      this.holdViewModel.onDismiss();
   }
}
