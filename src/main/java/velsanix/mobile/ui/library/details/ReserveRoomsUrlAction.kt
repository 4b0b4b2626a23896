/*
 * Click handler that holds a fixed URL and passes it to the view model's onReserveRoomsUrl on
 * every call.
 */
package velsanix.mobile.ui.library.details

import velsanix.mobile.viewmodel.library.LibraryDetailsViewModel

private class ReserveRoomsUrlAction(
    private val libraryDetailsViewModel: LibraryDetailsViewModel,
    private val url: String
) : () -> Unit {

    override fun invoke() {
        libraryDetailsViewModel.onReserveRoomsUrl(url)
    }
}
