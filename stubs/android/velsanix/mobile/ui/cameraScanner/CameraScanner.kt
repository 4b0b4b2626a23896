/*
 * Stand-in for the camera preview that scans barcodes. The device's camera is not rebuilt here:
 * this draws an empty, dark preview area and reports no barcodes, so the screens around it run.
 */
package velsanix.mobile.ui.cameraScanner

import android.util.Size
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import velsanix.mobile.camera.InternalBarcode

@Composable
fun CameraScanner(
    barcodeFormats: List<Int>? = null,
    barcodeTypes: List<Int>? = null,
    onBarcodesScanned: (barcodes: List<InternalBarcode>, imageSize: Size) -> Unit,
) {
    Box(Modifier.fillMaxSize().background(Color.DarkGray).testTag("camera preview"))
}
