/*
 * Shows a full-screen camera scanner with a fixed scan rectangle and an overlay holding the
 * instructions and an exit button. CameraView is given the formats, types, rectangle, a colour,
 * the overlay content and a result callback. Each value passed to that callback goes to
 * viewModel.onBarcodeResult together with closeScanner. The exit button hands closeScanner to
 * viewModel.onCloseScanner, so the view model decides when the scanner closes.
 */
package velsanix.mobile.ui.composables

import android.graphics.Rect
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.getString
import velsanix.mobile.ui.cameraScanner.CameraView
import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel

/**
 * Null barcodeFormats and barcodeTypes are passed to CameraView unchanged, so CameraView decides
 * what a null list means.
 */
@Composable
fun BarcodeScanner(
    viewModel: BarcodeScannerViewModel,
    instructions: String,
    barcodeFormats: List<Int>? = null,
    barcodeTypes: List<Int>? = null,
    closeScanner: () -> Unit
) {
    // fixed scanning area; the overlay's top section is sized to its top edge
    val barcodeRect = Rect(18, 218, 373, 378)
    val labelText = Color.White

    CameraView(
        barcodeFormats,
        barcodeTypes,
        barcodeRect,
        Color.White,
        {
            // overlay
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp)
                    .testTag("barcode overlay"),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The rectangle's top value (218) is used directly as a dp height, so this box is
                // 218.dp tall. Because the instructions are bottom-aligned with 32.dp of padding,
                // their last line ends about 186.dp from the top of the column.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(barcodeRect.top.dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Text(
                        text = instructions,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 32.dp),
                        style = TextStyle(
                            color = labelText,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            lineHeight = 28.sp
                        ),
                    )
                }
                // The weighted spacer takes all leftover height in the column, which keeps the
                // exit button at the bottom of the screen whatever the screen size.
                Spacer(modifier = Modifier.weight(1f))
                Button(
                    text = LocalContext.getString(R.string.barcode_scanner_button_exit_scanner),
                    style = ButtonStyle.BORDERLESS,
                    onClick = {
                        viewModel.onCloseScanner(closeScanner)
                    }
                )
            }
        },
        { viewModel.onBarcodeResult(it, closeScanner) }
    )

    // Keying on Unit makes scannerOpen run once each time this composable enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.scannerOpen()
    }
}
