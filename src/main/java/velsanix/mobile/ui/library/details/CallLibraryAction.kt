/*
 * Lets a caller pass this object as a click callback; invoking it calls the view model's
 * onCallClick.
 */
package velsanix.mobile.ui.library.details

import velsanix.mobile.viewmodel.library.LibraryDetailsViewModel

class CallLibraryAction(
    private val libraryDetailsViewModel: LibraryDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        libraryDetailsViewModel.onCallClick()
    }
}
