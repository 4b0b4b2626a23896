/*
 * Semantics block that gives the filter sheet's reset control the button role, so accessibility
 * services announce it as a button.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

internal data object SearchFilterResetButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.role = Role.Button
    }
}
