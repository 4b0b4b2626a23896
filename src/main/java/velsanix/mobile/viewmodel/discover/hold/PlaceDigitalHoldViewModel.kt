/*
 * Backs the sheet for placing a hold on a digital item. onStartup receives the item and whether
 * auto checkout is supported, and the user's email is kept trimmed in Compose state and drives the
 * submit button. On submit the email is validated, then holdItem calls the repository on
 * dispatchIO and reports progress through holdLoadingState, with a retry alert for lost
 * connectivity. After success the patron service's digital holds and account summary are
 * invalidated, and manageHoldsClick closes the sheet and navigates to HoldsFragment.
 */
package velsanix.mobile.viewmodel.discover.hold

import android.app.Application
import android.util.Patterns

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.hadilq.liveevent.LiveEvent

import kotlinx.coroutines.launch

import velsanix.mobile.R
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.discover.SearchResultItemAvailability
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.network.interceptors.ConnectivityInterceptor
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.ui.titles.holds.HoldsFragment
import velsanix.mobile.viewmodel.BaseViewModel

open class PlaceDigitalHoldViewModel(
    private val application: Application,
    private val searchRepository: SearchRepository,
    private val patronService: PatronService,
) : BaseViewModel(application) {

    /**
     * Makes onStartup apply its data once per view model instance.
     */
    private var hasBeenInitialized = false
    var defaultSubmitButtonEnabled: Boolean = false
        private set

    private val _searchResult = LiveEvent<SearchResult>()
    val searchResult: LiveData<SearchResult> = _searchResult

    private val _closeHoldSheet = LiveEvent<Unit>()
    val closeHoldSheet: LiveData<Unit> = _closeHoldSheet

    private val _submitButtonEnabled = LiveEvent<Boolean>()
    val submitButtonEnabled: LiveData<Boolean> = _submitButtonEnabled

    private val _holdLoadingState = LiveEvent<LoadState>()
    val holdLoadingState: LiveData<LoadState> = _holdLoadingState
    val defaultHoldLoadingState = LoadState.None()

    private val _showFailureRetryAlert = LiveEvent<Boolean>()
    val showFailureRetryAlert: LiveData<Boolean> = _showFailureRetryAlert

    private val _emailErrorMessage = LiveEvent<String>()
    val emailErrorMessage: LiveData<String> = _emailErrorMessage
    val defaultEmailErrorMessage = ""

    private val _showAutoCheckoutSwitch = LiveEvent<Boolean>()
    val showAutoCheckoutSwitch: LiveData<Boolean> = _showAutoCheckoutSwitch

    private val _navigateToFragment = LiveEvent<NavigateToFragment<*, *>>()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> = _navigateToFragment

    val email = mutableStateOf("")

    val autoCheckoutSelection = mutableStateOf(false)

    open fun onStartup(data: SearchResultItemAvailability?) {
        if (!hasBeenInitialized) {
            hasBeenInitialized = true

            data?.let {
                _searchResult.postValue(it.searchResult)
                // The posted flag is null when the data carries no itemAvailability.
                _showAutoCheckoutSwitch.postValue(it.itemAvailability?.autoCheckoutSupported)
            }
        }
    }

    open fun updateEmailString(value: String) {
        // The untrimmed value decides whether submit is enabled; input of only spaces is stored as
        // empty and leaves submit disabled. Any edit clears a previous error message.
        email.value = value.trim()
        _emailErrorMessage.postValue(defaultEmailErrorMessage)
        _submitButtonEnabled.postValue(value.isNotBlank())
    }

    open fun onDismiss() {
        _closeHoldSheet.postValue(Unit)
    }

    open fun onSubmitClicked() {
        // The email is checked against the platform email pattern, and a mismatch shows an error
        // instead of calling holdItem.
        if (Patterns.EMAIL_ADDRESS.matcher(email.value).matches()) {
            holdItem()
        } else {
            _emailErrorMessage.postValue(application.getString(R.string.place_hold_error_invalid_email))
        }
    }

    open fun holdItem() {
        // Nothing happens when the result has no ercId or the email is blank.
        val ercId = searchResult.value?.ercId
        if (ercId != null && email.value.isNotBlank()) {
            viewModelScope.launch(dispatchIO) {
                _holdLoadingState.postValue(LoadState.Loading())

                apiCall(call = { searchRepository.holdDigitalItem(ercId, email.value, autoCheckoutSelection.value) },
                    onSuccess = {
                        _holdLoadingState.postValue(LoadState.Loaded())
                        patronService.invalidateCaches(PatronServiceData.DIGITAL_HOLDS)
                        patronService.invalidateCaches(PatronServiceData.ACCOUNT_SUMMARY)
                    }, onFail = { exception ->
                        if (exception is ConnectivityInterceptor.NoInternetConnectionException) {
                            // A lost connection resets the state to None and asks the user to
                            // retry, while any other failure carries its message in an Error
                            // state.
                            _holdLoadingState.postValue(LoadState.None())
                            _showFailureRetryAlert.postValue(true)
                        } else {
                            _holdLoadingState.postValue(LoadState.Error(exception.message))
                        }
                    })
            }
        }
    }

    open fun closeFailureRetryAlert() {
        // This uses a synchronous set, so it must be called on the main thread.
        _showFailureRetryAlert.setValue(false)
    }

    open fun manageHoldsClick() {
        _closeHoldSheet.postValue(Unit)
        _navigateToFragment.postValue(
            NavigateToFragment(
                HoldsFragment::class, true
            )
        )
    }
}
