/*
 * After a physical hold suspension is saved, drops the matching holds cache when needed, hides the
 * loader, closes the suspend sheet and reloads the hold details.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.services.PatronServiceData

internal fun HoldDetailViewModel.onSavePhysicalSuspensionSuccess(it: Unit) {
  // The cache is dropped only when the hold had no suspension start date before, so a new
  // suspension refreshes the holds list while editing an existing one does not.
  if (physicalHoldDetails.value?.suspendBeginDate == null) {
    accountHold.value?.let { hold ->
      patronService.invalidateCaches(
        when (hold.physical) {
          true -> PatronServiceData.PHYSICAL_HOLDS
          false -> PatronServiceData.DIGITAL_HOLDS
        },
      )
    }
  }
  _showLoaderDialog.postValue(false)
  closeSuspendSheet()
  requestPhysicalHoldDetails()
}
