/*
 * Shows the barcode scanner with a login prompt in a bottom sheet that cannot be dragged and has
 * square corners, and dismisses the sheet when the scanner asks to close.
 */
package velsanix.mobile.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.ui.composables.BarcodeScanner
import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel

/**
 * Wrapper for the barcode scanner screen that handles showing and dismissing.
 */
class LoginBarcodeScannerFragment :
    BaseBottomSheetFragment<Unit>(isDraggable = false, sheetShape = RectangleShape) {

    /**
     * Scoped to the host activity rather than this fragment, so the same view model instance is
     * shared with the activity and outlives the sheet.
     */
    private val viewModel: BarcodeScannerViewModel by activityViewModel()

    @Composable
    override fun SheetContent() {
        // Closing the scanner only dismisses this sheet; the view model is left untouched.
        BarcodeScanner(
            viewModel = viewModel,
            instructions = stringResource(R.string.login_barcode_scanner_prompt),
            // Barcode format flags accepted by the scanner
            barcodeFormats = listOf(8, 1, 2, 4, 256),
            closeScanner = {
                dismiss()
            }
        )
    }

}
