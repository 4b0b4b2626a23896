/*
 * Callback for a Boolean choice that stores the new auto-checkout value in shared Compose state,
 * then clears focus.
 */
package velsanix.mobile.ui.discover.hold

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

private class PickerAutoCheckoutChange(private val focusManager: FocusManager, private val autoCheckoutSelection: MutableState<Boolean>) : (Boolean) -> Unit {
   override operator fun invoke(selected: Boolean) {
      // Readers of autoCheckoutSelection recompose with this value, so the toggle and any
      // dependent UI stay in step.
      this.autoCheckoutSelection.value = selected;
      this.focusManager.clearFocus();
   }
}
