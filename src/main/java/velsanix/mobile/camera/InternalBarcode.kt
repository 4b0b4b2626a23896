/*
 * Holds a barcode's bounding box, raw text and format in mutable fields, taken from an ML Kit
 * Barcode or given directly; the empty constructor leaves null and -1.
 */
package velsanix.mobile.camera

import android.graphics.Rect

import com.google.mlkit.vision.barcode.common.Barcode

class InternalBarcode() {

    var boundingBox: Rect? = null
    var rawValue: String? = null
    var format: Int = -1

    /**
     * Reads all three values from the ML Kit result when constructed.
     */
    constructor(barcode: Barcode) : this() {
        this.boundingBox = barcode.boundingBox
        this.rawValue = barcode.rawValue
        this.format = barcode.format
    }

    constructor(boundingBox: Rect, rawValue: String, format: Int) : this() {
        this.boundingBox = boundingBox
        this.rawValue = rawValue
        this.format = format
    }
}
