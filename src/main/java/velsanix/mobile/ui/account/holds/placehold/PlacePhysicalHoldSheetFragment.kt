/*
 * Shows a bottom sheet for placing a physical hold. The sheet's arguments go to the view model at
 * setup, the composable content draws from that same view model, and the sheet dismisses itself
 * when the view model signals close or navigation.
 */
package velsanix.mobile.ui.account.holds.placehold

import androidx.compose.runtime.Composable
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.model.account.PlacePhysicalHoldDetails
import velsanix.mobile.viewmodel.account.PlacePhysicalHoldsViewModel

class PlacePhysicalHoldSheetFragment : BaseBottomSheetFragment<PlacePhysicalHoldDetails>() {

    private val placePhysicalHoldsViewModel by viewModel<PlacePhysicalHoldsViewModel>()

    override fun setupViewModels(args: PlacePhysicalHoldDetails?) {
        // The arguments may be null and are passed on unchecked.
        placePhysicalHoldsViewModel.onStartup(args)
        // Observing through viewLifecycleOwner ends delivery once the sheet's view is destroyed.
        placePhysicalHoldsViewModel.closeSheet.observe(viewLifecycleOwner) {
            this.dismiss()
        }
        placePhysicalHoldsViewModel.navigateToFragment.observe(viewLifecycleOwner) {
            dismiss()
            navigate(it)
        }
    }

    @Composable
    override fun SheetContent() {
        PlaceHoldViewContainer(viewModel = placePhysicalHoldsViewModel)
    }
}
