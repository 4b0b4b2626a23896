package velsanix.mobile.ui.discover.hold

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

/**
 * Keyboard action handler that clears focus whenever the action fires.
 */
private class PickerClearFocusOnDone(private val focusManager: FocusManager) : (KeyboardActionScope) -> Unit {
   /**
    * The action scope is not used, so clearing focus is the only effect.
    */
   override operator fun invoke(scope: KeyboardActionScope) {
      this.focusManager.clearFocus();
   }
}
