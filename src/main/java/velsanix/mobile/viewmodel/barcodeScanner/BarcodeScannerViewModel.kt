/*
 * Receives camera barcode results while the scanner is marked open, trims the configured start and
 * stop characters from Codabar patron barcodes, and emits the text once through barcodeResult.
 * scannerOpen must be called first. Every accepted result and every onCloseScanner call clears the
 * flag and runs the caller's close action, so later results are ignored until the scanner is
 * reopened.
 */
package velsanix.mobile.viewmodel.barcodeScanner

import android.app.Application
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import velsanix.mobile.camera.InternalBarcode
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.viewmodel.BaseViewModel

open class BarcodeScannerViewModel(
  application: Application,
  private val appPrefs: AppPrefs,
) :
  BaseViewModel(application) {

  /**
   * Guards against results that arrive before scannerOpen or after the scanner has closed.
   */
  private var cameraActive = false

  private val _barcodeResult = LiveEvent<String>()
  val barcodeResult: LiveData<String> get() = _barcodeResult

  fun scannerOpen() {
    cameraActive = true
  }

  /**
   * Posting null gives observers an empty value in place of the previous result.
   */
  fun clearBarcodeResult() {
    _barcodeResult.postValue(null)
  }

  fun onBarcodeResult(barcodeResult: InternalBarcode, closeScanner: () -> Unit) {
    if (cameraActive) {
      val appPrefsPatronSymbology: Int = parseBarcodeSymbology(appPrefs.appConfig.patronBarcodeSymbology)
      // If both the patron barcode symbology and the scanned barcode are Codabar (8),
      // strip the configured start and stop characters if present
      barcodeResult.rawValue?.let { barcode ->
        var formattedBarcode = if (appPrefsPatronSymbology == 8 && barcodeResult.format == 8) {
          if (appPrefs.appConfig.barcodeStartCharacter != null) {
            barcode.removePrefix(appPrefs.appConfig.barcodeStartCharacter!!)
          } else {
            barcode
          }
        } else {
          barcode
        }

        formattedBarcode = if (appPrefsPatronSymbology == 8 && barcodeResult.format == 8) {
          if (appPrefs.appConfig.barcodeStopCharacter != null) {
            formattedBarcode.removeSuffix(appPrefs.appConfig.barcodeStopCharacter!!)
          } else {
            formattedBarcode
          }
        } else {
          formattedBarcode
        }
        _barcodeResult.postValue(formattedBarcode)
      } ?: _barcodeResult.postValue(barcodeResult.rawValue)

      onCloseScanner(closeScanner)
    }
  }

  fun onCloseScanner(closeScanner: () -> Unit) {
    cameraActive = false
    closeScanner.invoke()
  }

  // Maps the configured symbology name to its barcode format code, -1 if unknown
  private fun parseBarcodeSymbology(barcodeSymbology: String?): Int =
    when (barcodeSymbology) {
      "Codabar" -> 8
      "Code128" -> 1
      "Code39" -> 2
      else -> -1
    }
}
