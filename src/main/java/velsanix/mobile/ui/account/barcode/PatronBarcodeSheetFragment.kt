/*
 * Shows a bottom sheet for a patron barcode: the painter handed to setupViewModels goes to
 * PatronBarcodeViewModel, and PatronBarcodeSheet draws the content from that view model. A
 * closeSheet event from the view model dismisses the sheet. Brightness and screen lock are changed
 * in onStart and restored in onStop.
 */
package velsanix.mobile.ui.account.barcode

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.viewmodel.account.PatronBarcodeViewModel

class PatronBarcodeSheetFragment : BaseBottomSheetFragment<Painter>(false, sheetShape = RectangleShape) {

    private val patronBarcodeViewModel: PatronBarcodeViewModel by viewModel()

    override fun setupViewModels(args: Painter?) {
        // The painter may be null here and is passed on unchanged.
        patronBarcodeViewModel.onStartup(args)
        patronBarcodeViewModel.closeSheet.observe(viewLifecycleOwner) { dismiss() }
    }

    @Composable
    override fun SheetContent() {
        PatronBarcodeSheet(patronBarcodeViewModel = patronBarcodeViewModel)
    }

    override fun onStart() {
        super.onStart()

        // Boost brightness and disable screen lock
        patronBarcodeViewModel.setBrightnessAndDisableLock(requireContext(), true)
    }

    override fun onStop() {
        // Disable boosted brightness and enable screen lock
        patronBarcodeViewModel.setBrightnessAndDisableLock(requireContext(), false)

        super.onStop()
    }
}
