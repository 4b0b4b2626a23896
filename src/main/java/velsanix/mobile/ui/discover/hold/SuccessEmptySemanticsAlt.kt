/*
 * Semantics block that adds no properties; invoking it leaves the receiver exactly as it was.
 */
package velsanix.mobile.ui.discover.hold

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object SuccessEmptySemanticsAlt : (SemanticsPropertyReceiver) -> Unit {
   override operator fun invoke(receiver: SemanticsPropertyReceiver) {
   }
}
