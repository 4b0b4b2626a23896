/*
 * Semantics block that leaves its receiver untouched and adds no properties.
 */
package velsanix.mobile.ui.discover.checkout

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object VolumePickerRowSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = Unit
}
