/*
 * Gives the X button the Button role and a description from the common_button_social_x resource,
 * set through the description wrapper. It holds no state, so one object serves every use.
 */
package velsanix.mobile.ui.library.details

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

internal object XButtonSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.role = Role.Button
        semantics.description(R.string.common_button_social_x)
    }
}
