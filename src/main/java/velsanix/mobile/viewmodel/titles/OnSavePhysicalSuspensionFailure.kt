/*
 * When saving a suspension fails, hides the loader and shows the failure dialog; the error itself
 * is ignored.
 */
package velsanix.mobile.viewmodel.titles

internal fun HoldDetailViewModel.onSavePhysicalSuspensionFailure(it: Throwable) {
  _showLoaderDialog.postValue(false)
  _showFailureDialog.postValue(true)
}
