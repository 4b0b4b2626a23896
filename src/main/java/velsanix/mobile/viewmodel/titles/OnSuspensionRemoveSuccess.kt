/*
 * After a suspension is lifted, drops the physical or digital holds cache, hides the loader and
 * closes the suspend sheet, then refreshes the shown hold.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.ui.composables.BookStatus

internal fun HoldDetailViewModel.onSuspensionRemoveSuccess(it: Unit) {
  accountHold.value?.let { hold ->
    patronService.invalidateCaches(
      when (hold.physical) {
        true -> PatronServiceData.PHYSICAL_HOLDS
        false -> PatronServiceData.DIGITAL_HOLDS
      },
    )
  }
  _showLoaderDialog.postValue(false)
  closeSuspendSheet()

  // Physical holds reload their details from the service; other holds are updated locally as
  // unsuspended with status PLACED, and a null hold gets neither.
  when (accountHold.value?.physical) {
    true -> requestPhysicalHoldDetails()
    else -> {
      accountHold.value?.let { value ->
        _accountHold.postValue(value.copy(suspension = null, status = BookStatus.PLACED))
      }
    }
  }
}
