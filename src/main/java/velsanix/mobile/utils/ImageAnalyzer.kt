/*
 * Scans camera frames for barcodes with ML Kit and reports the codes it finds together with the
 * frame size. For each frame, analyze builds scanner options from the optional format list and
 * creates a scanner client. It then feeds the media image with its rotation and calls the callback
 * on success, but only when at least one barcode was detected. The frame and the scanner are both
 * closed once the task completes, or right away if the frame has no image.
 */
package velsanix.mobile.utils

import android.util.Size
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

/**
 * Implementation for [ImageAnalysis.Analyzer], for use scan for barcodes on camera frames
 *
 * Image dimensions are swapped to account for portrait device orientations. The image itself
 * is not rotated.
 */
internal class ImageAnalyzer(
    private val barcodeFormats: List<Int>? = null,
    val callback: (List<Barcode>, Size) -> Unit,
) : ImageAnalysis.Analyzer {

    @ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {
        // A null or empty format list leaves the formats unset, so ML Kit's default formats apply.
        val options = BarcodeScannerOptions.Builder()
            .also { builder ->
                barcodeFormats?.takeIf { it.isNotEmpty() }?.let {
                    if (it.size == 1)
                        builder.setBarcodeFormats(it.single())
                    else
                        builder.setBarcodeFormats(it[0], *it.toIntArray())
                }
            }
            .build()

        // A new scanner client is created for every frame and is closed below.
        val scanner = BarcodeScanning.getClient(options)

        val image = imageProxy.image
        if (image != null) {
            val inputImage =
                InputImage.fromMediaImage(
                    image,
                    imageProxy.imageInfo.rotationDegrees,
                )
            // Pass image to the MLKit Barcode scanner
            val result = scanner.process(inputImage)
            result
                .addOnSuccessListener { barcodes ->
                    if (barcodes.size > 0) {
                        // For example, a 640x480 frame with rotation 90 is reported as Size(480,
                        // 640).
                        val size = if (imageProxy.imageInfo.rotationDegrees == 90 || imageProxy.imageInfo.rotationDegrees == 270) {
                            Size(imageProxy.height, imageProxy.width)
                        } else {
                            Size(imageProxy.width, imageProxy.height)
                        }

                        callback.invoke(barcodes, size)
                    }
                }
                .addOnCompleteListener {
                    // Must call this otherwise we wont get further frames to analyze
                    imageProxy.close()
                    scanner.close()
                }
        } else {
            // A frame with no media image is closed here instead, so later frames still arrive,
            // and the unused scanner is released.
            imageProxy.close()
            scanner.close()
        }
    }
}
