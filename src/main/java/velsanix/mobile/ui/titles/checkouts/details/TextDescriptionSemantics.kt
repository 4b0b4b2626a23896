/*
 * Applies a plain string as a node's content description.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import velsanix.mobile.androidwrappers.description

/**
 * Lambda equivalent object representing a semantics content description.
 */
internal class TextDescriptionSemantics(
    val text: String
): (SemanticsPropertyReceiver) -> Unit {
    /**
     * No resource lookup happens here; the text goes straight to the description helper.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) = receiver.description(str = text)
}
