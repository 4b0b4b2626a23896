/*
 * Holds the selected linked-account group as Compose state, which starts as null until a group is
 * set.
 */
package velsanix.mobile.states

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import velsanix.mobile.model.linkedAccount.LinkedAccountGroup

data class LinkedAccountState(
    val selectedGroup: MutableState<LinkedAccountGroup?> = mutableStateOf(null)
)
