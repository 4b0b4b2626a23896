/*
 * Groups patron session state: the login flag and patron info as Compose state, starting logged
 * out with no info, plus a LiveEvent for stale-session signals.
 */
package velsanix.mobile.states

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.hadilq.liveevent.LiveEvent
import velsanix.mobile.model.PatronInfo

data class PatronState(
    val isLoggedIn: MutableState<Boolean> = mutableStateOf(false),
    val patronInfo: MutableState<PatronInfo?> = mutableStateOf(null),
    val staleSession: LiveEvent<Boolean> = LiveEvent()
)
