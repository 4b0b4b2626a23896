/*
 * Zero-argument dismiss callback for the failure sheet that calls the view model's onDismiss on
 * each invocation.
 */
package velsanix.mobile.ui.discover.hold

import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

private class DigitalHoldFailureSheetDismiss(private val holdViewModel: PlaceDigitalHoldViewModel) : Function0<Unit> {
   override operator fun invoke() {
      this.holdViewModel.onDismiss()
   }
}
