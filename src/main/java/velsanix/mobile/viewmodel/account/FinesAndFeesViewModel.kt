/*
 * Backs a fines-and-fees screen. onStartup publishes an optional fee summary, then fetchBlocks
 * loads the account's blocks from the profile repository on the IO dispatcher. Totals, blocks and
 * back navigation go out as one-shot LiveEvent values. blocksLoadingState is Compose state that
 * moves from Loading to either Loaded or Error.
 */
package velsanix.mobile.viewmodel.account

import android.app.Application

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.hadilq.liveevent.LiveEvent

import kotlinx.coroutines.launch

import velsanix.mobile.model.account.AccountBlock
import velsanix.mobile.model.account.AccountSummaryFees
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.viewmodel.BaseViewModel

open class FinesAndFeesViewModel(application: Application,
                            internal val profileRepository: ProfileRepository):
    BaseViewModel(application)
{
    private val _onBackPress = LiveEvent<Unit>()
    val onBackPress : LiveData<Unit> = _onBackPress

    private val _totalBlocks = LiveEvent<AccountSummaryFees>()
    val totalBlocks : LiveData<AccountSummaryFees> = _totalBlocks

    /**
     * A LiveEvent, so each posted block list reaches an observer once rather than being replayed
     * on resubscribe.
     */
    private val _blocks = LiveEvent<List<AccountBlock>>()
    val blocks : LiveData<List<AccountBlock>> = _blocks

    val blocksLoadingState: MutableState<LoadState?> = mutableStateOf(null)

    open fun onStartup(patronFees: AccountSummaryFees?) {
        // A null summary leaves totalBlocks unset, but the blocks are still fetched.
        if ( patronFees != null ) {
            _totalBlocks.value = patronFees
        }
        fetchBlocks()
    }
    open fun onDismiss() {
        _onBackPress.postValue(Unit)
    }

    open fun fetchBlocks() {
        // Set synchronously before the coroutine starts, so the UI can show loading at once.
        blocksLoadingState.value = LoadState.Loading()

        viewModelScope.launch(dispatchIO) {
            // apiCall is handed the repository call plus separate handlers. Success posts the list
            // and then marks Loaded. Failure stores the error's message, which may be null, in
            // Error.
            apiCall(
                call = { profileRepository.getBlocks() },
                onSuccess = {
                    _blocks.postValue(it)
                    blocksLoadingState.value = LoadState.Loaded()
                },
                onFail = {
                    blocksLoadingState.value = LoadState.Error(it.message)
                }
            )
        }
    }
}
