/*
 * Semantics block that sets a description from the common form label resource and the screen label
 * given at construction.
 */
package velsanix.mobile.ui.discover.hold

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

/**
 * screenLabel is fixed when the instance is built, so a different label needs a new instance.
 */
private class PickerScreenLabelSemantics(private val screenLabel: String) : (SemanticsPropertyReceiver) -> Unit {
   override operator fun invoke(receiver: SemanticsPropertyReceiver) {
      receiver.description(R.string.common_form_label, this.screenLabel);
   }
}
