/*
 * Builds the accessibility semantics for a hold tile. The description comes from titleOrBib, the
 * state from statusLabel, and the Button role marks the tile as actionable.
 */
package velsanix.mobile.ui.titles

import android.content.Context

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.model.account.AccountHold

class HoldSemanticsAction(
    private val hold: AccountHold,
    private val context: Context
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsNode: SemanticsPropertyReceiver) {
        // A null from titleOrBib or statusLabel falls back to an empty string rather than being
        // skipped.
        semanticsNode.description(hold.titleOrBib(context) ?: "")
        semanticsNode.state(hold.statusLabel ?: "")
        semanticsNode.role = Role.Button
    }
}
