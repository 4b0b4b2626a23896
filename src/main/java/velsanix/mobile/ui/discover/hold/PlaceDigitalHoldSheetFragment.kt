/*
 * Bottom sheet that passes its SearchResultItemAvailability argument, which may be null, to
 * PlaceDigitalHoldViewModel at setup, draws DigitalHoldSheet from that same view model, and
 * answers the view model's events by dismissing itself or navigating.
 */
package velsanix.mobile.ui.discover.hold

import androidx.compose.runtime.Composable
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.discover.SearchResultItemAvailability
import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

class PlaceDigitalHoldSheetFragment : BaseBottomSheetFragment<SearchResultItemAvailability>() {

    private val placeDigitalHoldViewModel: PlaceDigitalHoldViewModel by viewModel()

    override fun setupViewModels(args: SearchResultItemAvailability?) {
        placeDigitalHoldViewModel.onStartup(args)
        // Both observers are bound to viewLifecycleOwner, so they stop receiving events once the
        // sheet's view is destroyed.
        placeDigitalHoldViewModel.closeHoldSheet.observe(viewLifecycleOwner) { dismiss() }
        placeDigitalHoldViewModel.navigateToFragment.observe(viewLifecycleOwner) { navigate(it) }
    }

    @Composable
    override fun SheetContent() {
        DigitalHoldSheet(placeDigitalHoldViewModel)
    }
}
