/*
 * A semantics block that sets nothing, so applying it adds no accessibility properties.
 */
package velsanix.mobile.ui.discover.itemDetails

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object AdditionalDetailsRowEmptySemanticsA : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
    }
}
