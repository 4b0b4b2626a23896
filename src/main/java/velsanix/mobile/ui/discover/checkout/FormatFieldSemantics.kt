/*
 * Fills in the format field's accessibility semantics from the current selection.
 */
package velsanix.mobile.ui.discover.checkout

import androidx.compose.runtime.State
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.model.search.DigitalFormat

private class FormatFieldSemantics(
    private val selectedFormat: State<DigitalFormat?>,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // A null selection still sets a description, just an empty one.
        receiver.description(selectedFormat.value?.name.orEmpty())
        // The state argument is a fixed string resource and does not depend on the selection.
        receiver.state(R.string.checkout_field_format)
    }
}
