/*
 * Semantics block that sets no properties, so invoking it leaves the receiver unchanged.
 */
package velsanix.mobile.ui.discover.hold

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object DigitalHoldFailureSemantics : (SemanticsPropertyReceiver) -> Unit {
   override operator fun invoke(receiver: SemanticsPropertyReceiver) {
   }
}
