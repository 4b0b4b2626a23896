/*
 * On a failed cancel, posts the failure dialog as shown and the loader dialog as hidden.
 */
package velsanix.mobile.viewmodel.titles

class CancelHoldFailureHandler(private val viewModel: HoldDetailViewModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        viewModel._showFailureDialog.postValue(true)
        viewModel._showLoaderDialog.postValue(false)
    }
}
