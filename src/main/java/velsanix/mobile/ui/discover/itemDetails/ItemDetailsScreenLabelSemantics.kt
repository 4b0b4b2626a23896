/*
 * Semantics block that gives the screen an accessibility description, built by the description
 * helper from the common screen-label string resource and the given label.
 */
package velsanix.mobile.ui.discover.itemDetails

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

private class ItemDetailsScreenLabelSemantics(
        private val screenLabel: String,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.description(R.string.common_screen_label, screenLabel)
    }
}
