/*
 * Semantics block with an empty body, so it contributes no semantics properties where used.
 */
package velsanix.mobile.ui.discover.itemDetails

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object AdditionalDetailsRowEmptySemanticsB : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
    }
}
