/*
 * A semantics block that assigns no properties, used where a semantics lambda is required but
 * nothing should be declared.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Lambda equivalent object representing empty semantics.
 */
internal object CheckoutDetailsEmptySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {}
}
