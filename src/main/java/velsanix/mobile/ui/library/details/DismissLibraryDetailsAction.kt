/*
 * Lets a caller pass this object as a no-argument callback; invoking it calls the view model's
 * onDismiss.
 */
package velsanix.mobile.ui.library.details

import velsanix.mobile.viewmodel.library.LibraryDetailsViewModel

class DismissLibraryDetailsAction(
    private val libraryDetailsViewModel: LibraryDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        libraryDetailsViewModel.onDismiss()
    }
}
