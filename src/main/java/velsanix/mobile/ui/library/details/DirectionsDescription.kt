/*
 * A single shared semantics block that passes the directions button's accessibility label string
 * resource to the receiver's description helper.
 */
package velsanix.mobile.ui.library.details

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

private object DirectionsDescription : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.description(R.string.library_button_directions_accessibility_label)
    }
}
