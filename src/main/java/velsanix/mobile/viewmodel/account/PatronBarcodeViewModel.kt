/*
 * Holds state for a patron barcode sheet: patron info shared from PatronState, a barcode painter
 * supplied at startup, and a one-shot close event. setBrightnessAndDisableLock turns on full
 * brightness and keep-screen-on while the barcode shows. Otherwise it hands brightness back to the
 * system and clears keep-screen-on.
 */
package velsanix.mobile.viewmodel.account

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.WindowManager

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.LiveData

import com.hadilq.liveevent.LiveEvent

import velsanix.mobile.model.PatronInfo
import velsanix.mobile.states.PatronState
import velsanix.mobile.viewmodel.BaseViewModel

open class PatronBarcodeViewModel(application: Application,
                             patronState: PatronState
)
    : BaseViewModel(application) {
    private val _closeSheet = LiveEvent<Unit>()
    val closeSheet : LiveData<Unit> = _closeSheet

    /**
     * The same MutableState instance held by PatronState, so updates made through either reference
     * are seen by both.
     */
    val patronInfo : MutableState<PatronInfo?> = patronState.patronInfo
    val barcodePainter : MutableState<Painter?> = mutableStateOf(null)

    open fun onStartup(painter: Painter?) {
       barcodePainter.value = painter
    }
    open fun closeSheet() {
        _closeSheet.postValue(Unit)
    }

    open fun setBrightnessAndDisableLock(
        context: Context,
        showingBarcode: Boolean
    ) {
        // A context that is not an Activity, such as the application context, makes the call do
        // nothing.
        val activity = context as? Activity ?: return
        val layoutParams = activity.window.attributes
        if(showingBarcode) {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        } else {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            // Masks out only the keep-screen-on bit and leaves all other window flags as they
            // were.
            layoutParams.flags = layoutParams.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
        }
        // Assigning the attributes back is what makes the window apply the edited brightness and
        // flags.
        activity.window.attributes = layoutParams
    }
}
