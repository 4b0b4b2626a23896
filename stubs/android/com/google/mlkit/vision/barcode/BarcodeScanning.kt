/*
 * Stand-in for ML Kit's barcode scanner client (play-services-mlkit-barcode-scanning), whose
 * decoder is native code that can't run on the host's JVM. The client decodes a camera frame's
 * luminance (the Y plane of a YUV image) with ZXing, in the formats that the options name, and
 * answers with ML Kit's own Barcode objects.
 */
package com.google.mlkit.vision.barcode

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

class BarcodeScannerOptions private constructor(val formats: Int) {
    class Builder {
        private var formats = 0

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int) =
            apply { formats = moreFormats.fold(format) { all, next -> all or next } }

        fun build() = BarcodeScannerOptions(formats)
    }
}

interface BarcodeScanner : java.io.Closeable {
    fun process(image: InputImage): Task<List<Barcode>>
}

object BarcodeScanning {
    /** ML Kit's format flags, bit by bit from FORMAT_CODE_128 (1) to FORMAT_AZTEC (4096). */
    private val zxingFormats = listOf(
        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
        BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
        BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
        BarcodeFormat.AZTEC
    )

    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = object : BarcodeScanner {
        // No formats set means all of them, as with ML Kit's default options.
        private val formats = zxingFormats.filterIndexed { bit, _ -> options.formats == 0 || options.formats and (1 shl bit) != 0 }

        override fun process(image: InputImage): Task<List<Barcode>> {
            // Only InputImages built from a media Image work here, and their rotation is ignored,
            // whereas ML Kit also takes bitmaps and byte buffers and reads rotated frames.
            val luma = image.mediaImage!!.planes[0]
            val bytes = ByteArray(luma.buffer.remaining()).also { luma.buffer.duplicate().get(it) }
            val source = PlanarYUVLuminanceSource(bytes, luma.rowStride, image.height, 0, 0, image.width, image.height, false)
            val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to formats, DecodeHintType.TRY_HARDER to true)
            val found = try {
                // At most one barcode per frame is found, where ML Kit returns every barcode it
                // detects in the image.
                listOf(Barcode(Source(MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints))))
            } catch (notFound: NotFoundException) {
                emptyList()
            }
            return Tasks.forResult(found)
        }

        // ZXing holds nothing native, so there is nothing to release.
        override fun close() {}
    }

    /** A ZXing result as ML Kit's Barcode reads it. */
    private class Source(private val result: Result) : BarcodeSource {
        private val corners = result.resultPoints.map { Point(it.x.toInt(), it.y.toInt()) }.toTypedArray()

        override fun getFormat() = 1 shl zxingFormats.indexOf(result.barcodeFormat)

        /**
         * QR contents such as links or Wi-Fi settings stay TYPE_TEXT here, with their typed
         * getters null, where ML Kit parses them into those types.
         */
        override fun getValueType() = when {
            result.barcodeFormat == BarcodeFormat.EAN_13 && result.text.take(3) in setOf("978", "979") -> Barcode.TYPE_ISBN
            result.barcodeFormat in setOf(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E) -> Barcode.TYPE_PRODUCT
            else -> Barcode.TYPE_TEXT
        }

        override fun getBoundingBox() =
            Rect(corners.minOf { it.x }, corners.minOf { it.y }, corners.maxOf { it.x }, corners.maxOf { it.y })

        override fun getCornerPoints() = corners
        override fun getDisplayValue(): String = result.text
        override fun getRawValue(): String = result.text
        override fun getRawBytes(): ByteArray? = result.rawBytes
        override fun getCalendarEvent() = null
        override fun getContactInfo() = null
        override fun getDriverLicense() = null
        override fun getEmail() = null
        override fun getGeoPoint() = null
        override fun getPhone() = null
        override fun getSms() = null
        override fun getUrl() = null
        override fun getWifi() = null
    }
}
