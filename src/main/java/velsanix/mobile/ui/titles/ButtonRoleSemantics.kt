package velsanix.mobile.ui.titles

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.role

/**
 * Semantics that mark the component as a button.
 *
 * Sets the role of the component to Button.
 */
private val ButtonRoleSemantics: SemanticsPropertyReceiver.() -> Unit = {
    role = Role.Button
}
