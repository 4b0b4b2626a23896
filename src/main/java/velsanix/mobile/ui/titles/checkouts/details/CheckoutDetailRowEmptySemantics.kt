/*
 * Provides a semantics block that sets nothing, for rows that need a semantics lambda without
 * properties.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Lambda equivalent object representing empty semantics.
 */
internal object CheckoutDetailRowEmptySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {}
}
