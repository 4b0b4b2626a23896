/*
 * When a pickup location change fails, shows the failure dialog and hides the loader.
 */
package velsanix.mobile.viewmodel.titles

internal fun HoldDetailViewModel.onUpdateHoldPickupLocationFailure(it: Throwable) {
  _showFailureDialog.postValue(true)
  _showLoaderDialog.postValue(false)
}
