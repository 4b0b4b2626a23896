/*
 * Semantics block whose invoke does nothing, leaving the receiving node's semantics unchanged.
 */
package velsanix.mobile.ui.library.details

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object EmptySemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(semantics: SemanticsPropertyReceiver) {}
}
