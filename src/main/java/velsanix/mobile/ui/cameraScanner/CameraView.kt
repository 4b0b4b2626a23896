/*
 * Shows a camera barcode scanner that can limit results to a window given in dp. CameraView asks
 * for camera permission once, then stacks CameraScanner, a dimming overlay with corner brackets,
 * and the caller's overlay in one Box. Each batch of barcodes from CameraScanner arrives with the
 * image size. The window is converted to image pixels by rectScreenDpToImagePx, and
 * processBarcodes passes on only barcodes inside it that have a raw value. Both the overlay and
 * the conversion ignore the rectangle's left edge and centre it horizontally by its width, so they
 * agree on where the window lies.
 */
package velsanix.mobile.ui.cameraScanner

import android.Manifest
import android.graphics.Rect
import android.util.Size
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import velsanix.mobile.camera.InternalBarcode
import androidx.compose.ui.geometry.Rect as ComposeRect
import androidx.compose.ui.geometry.Size as ComposeSize

/**
 * scanningRectangle holds dp values, not pixels, and only its top, bottom and width are used; a
 * null rectangle turns off both the overlay and the position filter.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun CameraView(
    barcodeFormats: List<Int>? = null,
    barcodeTypes: List<Int>? = null,
    scanningRectangle: Rect? = null,
    borderColor: Color = Color.White,
    composableOverlay: @Composable () -> Unit,
    onBarcodeResult: (InternalBarcode) -> Unit
) {
    val context = LocalContext.current
    val displayMetrics = context.resources.displayMetrics

    val cameraPermissionState = rememberPermissionState(permission = Manifest.permission.CAMERA)

    // Keyed on Unit, so it runs once when CameraView enters composition; a request is launched
    // only when permission is missing and no rationale is due, so while a rationale is due nothing
    // is requested from here.
    LaunchedEffect(key1 = Unit) {
        if (!cameraPermissionState.status.isGranted) {
            if (!cameraPermissionState.status.shouldShowRationale) {
                cameraPermissionState.launchPermissionRequest()
            }
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        CameraScanner(
            barcodeFormats = barcodeFormats,
            barcodeTypes = barcodeTypes,
            onBarcodesScanned = { barcodes, imageSize ->
                processBarcodes(
                    barcodes = barcodes,
                    scanningRectangle = scanningRectangle?.let {
                        // Recomputed for every batch because imageSize comes with each callback;
                        // the screen size is the full display in pixels, so the mapping scales by
                        // display size.
                        rectScreenDpToImagePx(
                            dpRect = it,
                            screenDensity = Density(displayMetrics.density),
                            imageSize = imageSize,
                            screenSize = Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
                        )
                    },
                    barcodeCallback = {
                        onBarcodeResult(it)
                    }
                )
            }
        )

        scanningRectangle?.let {
            Box(modifier = Modifier
                .fillMaxSize()
                .drawWithContent {
                    drawContent()
                    // Dim the whole preview, then clear the scanning window
                    drawRect(color = Color.Black.copy(alpha = 0.7f))

                    // top and bottom come straight from the rectangle as dp, but left is derived
                    // from the centre so the window matches the horizontal position used by
                    // rectScreenDpToImagePx.
                    val top = it.top.dp.toPx()
                    val width = it.width().dp.toPx()
                    val height = it.height().dp.toPx()
                    val bottom = it.bottom.dp.toPx()
                    val left = size.width / 2 - width / 2
                    val right = left + width

                    drawRect(
                        color = Color.Transparent,
                        topLeft = Offset(left, top),
                        size = ComposeSize(width, height),
                        blendMode = BlendMode.Clear
                    )

                    // Stroke width, radius and bracket length are raw pixels, not dp; each bracket
                    // reaches cornerSize along both edges from its corner, so a window under 200
                    // px wide or tall gets overlapping brackets.
                    val strokeWidth = 8f
                    val cornerRadius = 10f
                    val cornerSize = 100f
                    val cornerArcSize = ComposeSize(cornerRadius * 2, cornerRadius * 2)

                    // Rounded corner brackets around the scanning window
                    val cornerPath = Path().apply {
                        moveTo(left, top + cornerSize)
                        lineTo(left, top + cornerRadius)
                        // Each arcTo sweeps 90 degrees clockwise inside a 20 px square at its
                        // corner; the start angles 180, -90, 0 and 90 pick the top-left,
                        // top-right, bottom-right and bottom-left quarters.
                        arcTo(
                            ComposeRect(
                                offset = Offset(left, top),
                                size = cornerArcSize
                            ),
                            180.0f,
                            90.0f,
                            false
                        )
                        lineTo(left + cornerSize, top)

                        moveTo(right - cornerSize, top)
                        lineTo(right - cornerRadius, top)
                        arcTo(
                            ComposeRect(
                                offset = Offset(right - cornerRadius * 2, top),
                                size = cornerArcSize
                            ),
                            -90.0f,
                            90.0f,
                            false
                        )
                        lineTo(right, top + cornerSize)

                        moveTo(right, bottom - cornerSize)
                        lineTo(right, bottom - cornerRadius)
                        arcTo(
                            ComposeRect(
                                offset = Offset(right - cornerRadius * 2, bottom - cornerRadius * 2),
                                size = cornerArcSize
                            ),
                            0.0f,
                            90.0f,
                            false
                        )
                        lineTo(right - cornerSize, bottom)

                        moveTo(left + cornerSize, bottom)
                        lineTo(left + cornerRadius, bottom)
                        arcTo(
                            ComposeRect(
                                offset = Offset(left, bottom - cornerRadius * 2),
                                size = cornerArcSize
                            ),
                            90.0f,
                            90.0f,
                            false
                        )
                        lineTo(left, bottom - cornerSize)
                    }

                    drawPath(
                        path = cornerPath,
                        color = borderColor,
                        style = Stroke(width = strokeWidth)
                    )
                }
                .testTag("scanner rectangle overlay"))
        }

        // Called last, so the caller's overlay is drawn above the dimming and the brackets.
        composableOverlay()
    }
}


// Maps a horizontally centred dp rectangle on screen to image pixels, widened by 5 px on each side
fun rectScreenDpToImagePx(
    dpRect: Rect,
    screenDensity: Density,
    imageSize: Size,
    screenSize: Size
): Rect {

    // Example: density 2, screen 1080 x 2340, image 540 x 1170 and a dp rect with top 100, bottom
    // 300 and width 200 give centre 540, width 400 px, top 200 px, bottom 600 px and scale 0.5, so
    // the result is left 165, top 95, right 375, bottom 305; integer division rounds an odd screen
    // width down before halving.
    val screenCenterX = (screenSize.width / 2).toFloat()
    val rectWidthPx = screenDensity.run { dpRect.width().dp.toPx() }
    val rectTopPx = screenDensity.run { dpRect.top.dp.toPx() }
    val rectRightPx = screenCenterX + (rectWidthPx / 2)
    val rectBottomPx = screenDensity.run { dpRect.bottom.dp.toPx() }
    // Each axis is scaled on its own by image size over screen size; toInt truncates toward zero
    // before the 5 px margin is applied.
    val imageScaleFactorWidth = (imageSize.width.toFloat() / screenSize.width)
    val imageScaleFactorHeight = (imageSize.height.toFloat() / screenSize.height)
    return Rect(
        ((screenCenterX - (rectWidthPx / 2)) * imageScaleFactorWidth).toInt() - 5,
        (rectTopPx * imageScaleFactorHeight).toInt() - 5,
        (rectRightPx * imageScaleFactorWidth).toInt() + 5,
        (rectBottomPx * imageScaleFactorHeight).toInt() + 5
    )
}

fun processBarcodes(
    barcodes: List<InternalBarcode>,
    scanningRectangle: Rect?,
    barcodeCallback: (InternalBarcode) -> Unit
) {

    barcodes.forEach {
        // With no rectangle the elvis yields true and boundingBox is never read; with one, each
        // barcode needs a non-null boundingBox lying wholly inside it. Barcodes without rawValue
        // are dropped in either case, accepted ones reach the callback in list order, and an empty
        // list makes no calls.
        if ((scanningRectangle?.contains(it.boundingBox!!) ?: true) && (it.rawValue != null)) {
            barcodeCallback(it)
        }
    }
}
