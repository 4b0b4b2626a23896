/*
 * Sets a description from the common_screen_label resource and passes screenLabel along with it to
 * the description wrapper, so one resource can serve several screen labels.
 */
package velsanix.mobile.ui.library.details

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

class ScreenLabelSemantics(private val screenLabel: String) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) =
        semantics.description(
            R.string.common_screen_label,
            screenLabel,
        )
}
