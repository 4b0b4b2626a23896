/*
 * Stand-in for qrose's one-dimensional barcode painter, whose Android artifacts no registry here
 * serves: the members that utils/BarcodeHelper.kt calls, drawing the bars that ZXing encodes.
 */
package io.github.alexzhirkevich.qrose.oned

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

/** The symbologies the app draws. */
enum class BarcodeType(internal val format: BarcodeFormat) {
    Code128(BarcodeFormat.CODE_128),
    Code39(BarcodeFormat.CODE_39),
    Codabar(BarcodeFormat.CODABAR)
}

/**
 * Paints code as black bars on white, stretched over the drawing area. Throws, like the
 * original, when the code can't be encoded in the given symbology.
 */
class BarcodePainter(code: String, type: BarcodeType) : Painter() {
    private val bars = MultiFormatWriter().encode(code, type.format, 0, 0).let { matrix ->
        BooleanArray(matrix.width) { matrix.get(it, 0) }
    }

    override val intrinsicSize: Size = Size.Unspecified

    override fun DrawScope.onDraw() {
        drawRect(Color.White)
        val barWidth = size.width / bars.size
        bars.forEachIndexed { index, black ->
            if (black) {
                drawRect(Color.Black, Offset(index * barWidth, 0f), Size(barWidth, size.height))
            }
        }
    }
}
