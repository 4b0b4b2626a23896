/*
 * Click handler that forwards each call to the library details view model's onEmailClick.
 */
package velsanix.mobile.ui.library.details

import velsanix.mobile.viewmodel.library.LibraryDetailsViewModel

private class EmailClickAction(
    private val libraryDetailsViewModel: LibraryDetailsViewModel
) : () -> Unit {

    override fun invoke() {
        libraryDetailsViewModel.onEmailClick()
    }
}
