/*
 * Supplies a semantics block that marks a node as a button for accessibility services.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

/**
 * Lambda equivalent object representing button role.
 */
internal object CheckoutDetailRowButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // Only the role is set here; no label or click action is added.
        receiver.role = Role.Button
    }
}
