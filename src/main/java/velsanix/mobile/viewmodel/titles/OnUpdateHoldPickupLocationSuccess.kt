/*
 * After the pickup location changes, hides the loader and reloads the physical hold details.
 */
package velsanix.mobile.viewmodel.titles

internal fun HoldDetailViewModel.onUpdateHoldPickupLocationSuccess(it: Unit) {
  _showLoaderDialog.postValue(false)
  requestPhysicalHoldDetails()
}
