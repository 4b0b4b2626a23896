/*
 * Wraps a string-keyed map of field lists in Compose state, so assigning a new map notifies
 * readers but changing the map in place does not.
 */
package velsanix.mobile.model.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class SearchAdditionalDetails(
    val details: MutableState<HashMap<String, List<SearchResultField>>> = mutableStateOf(HashMap()),

) {

}
