/*
 * Sets a node's content description from a string resource together with the screen label.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

/**
 * Lambda equivalent object representing screen content description.
 */
internal class ScreenLabelSemantics(
    val screenLabel: String
): (SemanticsPropertyReceiver) -> Unit {
    /**
     * The label is passed with R.string.common_screen_label to the description helper, so the
     * final wording depends on that resource.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) = receiver.description(
        R.string.common_screen_label, screenLabel
    )
}
