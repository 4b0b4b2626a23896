/*
 * Zero-argument callback for the success UI that forwards a tap to the view model's
 * manageHoldsClick.
 */
package velsanix.mobile.ui.discover.hold

import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

private class SuccessManageHolds(private val holdViewModel: PlaceDigitalHoldViewModel) : Function0<Unit> {
   override operator fun invoke() {
      this.holdViewModel.manageHoldsClick();
   }
}
