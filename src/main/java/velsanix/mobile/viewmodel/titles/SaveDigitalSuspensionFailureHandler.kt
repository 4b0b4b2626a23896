/*
 * On a failed suspension save, hides the loader and shows the failure dialog.
 */
package velsanix.mobile.viewmodel.titles

class SaveDigitalSuspensionFailureHandler(private val viewModel: HoldDetailViewModel) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        viewModel._showLoaderDialog.postValue(false)
        viewModel._showFailureDialog.postValue(true)
    }
}
