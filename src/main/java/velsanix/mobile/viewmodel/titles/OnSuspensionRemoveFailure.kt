/*
 * When lifting a suspension fails, hides the loader and shows the failure dialog; the error is
 * ignored.
 */
package velsanix.mobile.viewmodel.titles

internal fun HoldDetailViewModel.onSuspensionRemoveFailure(it: Throwable) {
  _showLoaderDialog.postValue(false)
  _showFailureDialog.postValue(true)
}
