/*
 * Click handler that forwards each call to the library details view model's onWebsiteClick.
 */
package velsanix.mobile.ui.library.details

import velsanix.mobile.viewmodel.library.LibraryDetailsViewModel

private class WebsiteClickAction(
    private val libraryDetailsViewModel: LibraryDetailsViewModel
) : () -> Unit {

    override fun invoke() {
        libraryDetailsViewModel.onWebsiteClick()
    }
}
