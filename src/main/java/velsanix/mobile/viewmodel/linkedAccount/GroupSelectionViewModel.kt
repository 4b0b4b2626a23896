/*
 * Backs a dialog for picking a linked-account group: onStartup subscribes once to the service's
 * groupsState flow, and its loading, success and failure results update linkedAccounts and a
 * one-shot load-state event. Picking a group stores it in the shared LinkedAccountState, then
 * fires the dismiss event that closes the dialog.
 */
package velsanix.mobile.viewmodel.linkedAccount

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData

import com.hadilq.liveevent.LiveEvent

import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.linkedAccount.LinkedAccountGroup
import velsanix.mobile.services.LinkedAccountService
import velsanix.mobile.states.LinkedAccountState
import velsanix.mobile.viewmodel.BaseViewModel

class GroupSelectionViewModel(
    application: Application,
    private val appPrefs: AppPrefs,
    private val linkedAccountState: LinkedAccountState,
    private val linkedAccountService: LinkedAccountService,
) : BaseViewModel(application) {

    private val _onDismiss = LiveEvent<Unit>()
    val onDismiss: LiveData<Unit> = _onDismiss

    var linkedAccounts: List<LinkedAccountGroup> = listOf()

    private val _linkedAccountsLoadingState = LiveEvent<LoadState>()
    val linkedAccountsLoadingState: LiveData<LoadState> = _linkedAccountsLoadingState

    /**
     * Set before subscribing, so repeated onStartup calls subscribe only once per view model.
     */
    private var hasInitialized by mutableStateOf(false)

    open fun onStartup() {
        if (!hasInitialized) {
            hasInitialized = true
            observeStateFlows()
        }
    }

    /*
     * User Interaction
     */
    fun selectGroup(group: LinkedAccountGroup) {
        // The selection is written to the shared state before the dismiss event is posted, so it
        // is already in place when the dialog closes.
        linkedAccountState.selectedGroup.value = group
        onCloseDialog()
    }

    fun onCloseDialog() {
        _onDismiss.postValue(Unit)
    }

    /*
     * Internal Methods
     */

    fun observeStateFlows() {
        observeResultStateFlow(
            stateFlow = linkedAccountService.groupsState,
            onLoading = {
                _linkedAccountsLoadingState.postValue(LoadState.Loading())
            },
            onSuccess = { result ->
                linkedAccounts = result.groups
                _linkedAccountsLoadingState.postValue(LoadState.Loaded())
            },
            onFail = { error ->
                linkedAccounts = listOf()
                _linkedAccountsLoadingState.postValue(LoadState.Error(error.message))
            }
        )
    }
}
