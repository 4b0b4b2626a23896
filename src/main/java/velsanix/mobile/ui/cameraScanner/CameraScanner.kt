/*
 * Hosts a CameraX PreviewView in Compose and, once the camera provider is ready, binds a preview
 * and an image-analysis use case to it. Each analysed frame's barcodes are filtered by value type,
 * wrapped as InternalBarcode and handed to the caller.
 */
package velsanix.mobile.ui.cameraScanner

import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import velsanix.mobile.camera.InternalBarcode
import velsanix.mobile.utils.ImageAnalyzer

/**
 * The back camera's preview, whose frames go through [ImageAnalyzer]: the barcodes found in a
 * frame, of [barcodeFormats] and, when given, of the value types [barcodeTypes], reach
 * [onBarcodesScanned] with the frame's size. The camera is bound to the screen's lifecycle, so it
 * stops when the screen does.
 */
@Composable
fun CameraScanner(
    barcodeFormats: List<Int>? = null,
    barcodeTypes: List<Int>? = null,
    onBarcodesScanned: (barcodes: List<InternalBarcode>, imageSize: Size) -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The factory runs once, when the view is created. The formats, types and callback captured
    // here stay in use even if a later composition passes new ones.
    AndroidView(
        modifier = Modifier.fillMaxSize().testTag("camera preview"),
        factory = { context ->
            val previewView = PreviewView(context)
            val mainExecutor = ContextCompat.getMainExecutor(context)
            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
            cameraProviderFuture.addListener({
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(previewView.surfaceProvider)
                // Only the newest frame is analysed; frames that come while one is analysed drop.
                val imageAnalysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                // The analyser runs on the main executor, so analysis and the callback happen on
                // the main thread. barcodeFormats goes to ImageAnalyzer. With barcodeTypes null
                // every barcode passes, and with an empty list none does.
                imageAnalysis.setAnalyzer(mainExecutor, ImageAnalyzer(barcodeFormats) { barcodes, imageSize ->
                    onBarcodesScanned(
                        barcodes
                            .filter { barcode -> barcodeTypes?.contains(barcode.valueType) ?: true }
                            .map(::InternalBarcode),
                        imageSize
                    )
                })
                // This listener runs only after the future completes, so get() returns at once
                // without blocking.
                cameraProviderFuture.get().run {
                    // The provider is process-wide, so unbinding first drops any use cases that
                    // were bound earlier.
                    unbindAll()
                    bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis)
                }
            }, mainExecutor)
            previewView
        }
    )
}
