/*
 * Semantics block that sets no properties, so invoking it leaves the receiver unchanged.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal data object SearchFilterEmptySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {

    }
}
