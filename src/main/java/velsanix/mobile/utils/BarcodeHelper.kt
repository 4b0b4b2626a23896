/*
 * Turns a symbology name and a value into a barcode Painter. It returns null when the name is
 * unknown, the value is missing or not allowed for that symbology, or painter creation throws.
 */
package velsanix.mobile.utils

import androidx.compose.ui.graphics.painter.Painter
import io.github.alexzhirkevich.qrose.oned.BarcodePainter
import io.github.alexzhirkevich.qrose.oned.BarcodeType

internal fun barcodePainter(value: String?, symbology: String?, startCharacter: String? = null, stopCharacter: String? = null): Painter? {
    var data: String? = null
    val type: BarcodeType? = when (symbology) {
        "Code128" -> {
            data = value
            BarcodeType.Code128
        }
        "Code39" -> {
            // Code39 accepts only digits, upper-case letters, space and the characters - . $ / +
            // %, so a value such as "ab1" yields null.
            if (value != null && value.all { it in "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.$/+% " }) {
                data = value
                BarcodeType.Code39
            } else null
        }
        "Codabar" -> {
            // The Codabar data is start + value + stop, with any null guard skipped; for example,
            // A, 123 and B give "A123B". A null value leaves data null.
            data = value?.let {
                listOfNotNull(
                    startCharacter,
                    value,
                    stopCharacter
                ).joinToString("")
            }
            BarcodeType.Codabar
        }
        else -> null
    }

    // runCatching turns any exception from BarcodePainter into a null result.
    return if (data != null && type != null) runCatching { BarcodePainter(data, type) }.getOrNull() else null
}
