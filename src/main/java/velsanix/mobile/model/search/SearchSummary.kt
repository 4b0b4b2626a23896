/*
 * Holds a nullable summary string in Compose state, initially null, so composables reading it
 * recompose when it changes.
 */
package velsanix.mobile.model.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class SearchSummary(
    var summary: MutableState<String?> = mutableStateOf(null)
)
