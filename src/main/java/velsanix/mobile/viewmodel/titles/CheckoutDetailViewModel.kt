/*
 * Drives a checkout detail screen. The screen passes a Checkout to onStartup, and the view model
 * publishes it along with one-shot events for navigation, outside intents, confirm alerts, a
 * loader dialog and failure dialogs. Return and renew each go through a confirm alert, then a
 * repository call on dispatchIO wrapped by apiCall, which routes to onSuccess or onFail. Both
 * actions read the current checkout back from the checkout stream, so they do nothing until
 * onStartup has stored a non-null checkout. A successful renewal invalidates patron caches and
 * then refetches details, which are merged into the stored checkout.
 */
package velsanix.mobile.viewmodel.titles

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.viewmodel.BaseViewModel

open class CheckoutDetailViewModel(
    application: Application,
    private val profileRepository: ProfileRepository,
    private val patronService: PatronService
) : BaseViewModel(application) {

    private val _onBackPress = LiveEvent<Unit>()
    val onBackPress: LiveData<Unit> = _onBackPress

    /**
     * Holds the current checkout as well as emitting it. returnCheckout, renewPhysicalCheckout and
     * getCheckoutDetails read its value back, so it also serves as the screen's state.
     */
    private val _checkout = LiveEvent<Checkout>()
    val checkout: LiveData<Checkout> = _checkout

    private val _showLoaderDialog = LiveEvent<Boolean>()
    val showLoaderDialog: LiveData<Boolean> = _showLoaderDialog

    private val _failureDialogState = LiveEvent<FailureState>()
    val failureDialogState: LiveData<FailureState> = _failureDialogState
    /**
     * The value the screen shows before any failure event arrives.
     */
    val defaultFailureDialogState: FailureState = FailureState.Hidden

    private val _onUserIntent = LiveEvent<Intent>()
    val onUserIntent: LiveData<Intent> = _onUserIntent

    private val _showRenewalAlert = LiveEvent<Boolean>()
    val showRenewalAlert: LiveData<Boolean> = _showRenewalAlert

    private val _showReturnAlert = LiveEvent<Boolean>()
    val showReturnAlert: LiveData<Boolean> = _showReturnAlert

    /**
     * Compose state rather than a one-shot event, so once a return succeeds it stays true for
     * later reads.
     */
    val isReturned: MutableState<Boolean> = mutableStateOf(false)

    open fun onStartup(checkout: Checkout?) {
        // A null checkout leaves everything unset, and the later actions that read checkout.value
        // become no-ops.
        if (checkout != null) {
            // Set synchronously with value so the detail fetch below already has a checkout to
            // merge into.
            _checkout.value = checkout
            // Only physical checkouts fetch renewal count, overdue flag and due date. Digital ones
            // keep what was passed in.
            if (checkout.isPhysical) {
                getCheckoutDetails(checkout.titleId)
            }
        }
    }

    open fun onDismiss() {
        _onBackPress.postValue(Unit)
    }

    open fun accessDigitalContentClick(downloadUrl: String) {
        _onUserIntent.postValue(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
    }

    /**
     * Digital returns
     */

    open fun onReturnClick() {
        _showReturnAlert.postValue(true)
    }

    open fun closeReturnAlert() {
        _showReturnAlert.postValue(false)
    }

    open fun returnCheckout() {
        // Hides the confirm alert before anything else, even when no title id exists.
        closeReturnAlert()
        checkout.value?.titleId?.let { titleId ->
            _showLoaderDialog.postValue(true)
            viewModelScope.launch(this.dispatchIO) {
                // On success, the digital checkout and account summary caches are invalidated,
                // isReturned becomes true and the loader hides. On failure, the loader hides and
                // the return error dialog is raised.
                apiCall(
                    call = {
                        profileRepository.returnDigitalCheckout(titleId)
                    },
                    onSuccess = {
                        patronService.invalidateCaches(PatronServiceData.DIGITAL_CHECKOUTS)
                        patronService.invalidateCaches(PatronServiceData.ACCOUNT_SUMMARY)
                        isReturned.value = true
                        _showLoaderDialog.postValue(false)
                    },
                    onFail = {
                        _showLoaderDialog.postValue(false)
                        _failureDialogState.postValue(FailureState.ReturnError)
                    }
                )
            }
        }
    }

    open fun closeFailureDialog() {
        // Hidden is the closed state, the same as defaultFailureDialogState.
        _failureDialogState.postValue(FailureState.Hidden)
    }
    /**
     * renewals
     */

    open fun onRenewClick() {
        _showRenewalAlert.postValue(true)
    }

    open fun closeRenewAlert() {
        _showRenewalAlert.postValue(false)
    }

    open fun onRenewConfirmClick() {
        closeRenewAlert()

        renewPhysicalCheckout()
    }

    open fun renewPhysicalCheckout() {
        // Renewal keys on physicalItemKey, while the refresh after it keys on titleId. A missing
        // key means nothing is shown or sent.
        checkout.value?.physicalItemKey?.let { physicalItemKey ->
            _showLoaderDialog.postValue(true)

            viewModelScope.launch(dispatchIO) {
                // On success the loader stays visible: getCheckoutDetails posts true again and
                // hides it only when its own call ends, so one spinner covers both renew and
                // refresh. A failed refresh shows the generic error, not the renew error.
                apiCall(
                    call = {
                        profileRepository.renewPhysicalCheckout(physicalItemKey)
                    },
                    onSuccess = {
                        patronService.invalidateCaches(PatronServiceData.PHYSICAL_CHECKOUTS)
                        patronService.invalidateCaches(PatronServiceData.ACCOUNT_SUMMARY)
                        val titleId = _checkout.value?.titleId
                        getCheckoutDetails(titleId)
                    },
                    onFail = {
                        _showLoaderDialog.postValue(false)
                        _failureDialogState.postValue(FailureState.RenewError)
                    }
                )
            }
        }
    }

    /**
     * fetch checkout details and merge them into the current checkout
     */
    open fun getCheckoutDetails(itemKey: String?) {
        // The argument is used as the title id for the details call. Null skips the fetch
        // entirely.
        itemKey?.let { titleId ->
            _showLoaderDialog.postValue(true)
            viewModelScope.launch(this.dispatchIO) {
                // Only renewalCount, overdue, usesRemainingRenewals and dueDate are copied, and
                // every other field keeps its value. With no checkout held, copy yields null and
                // null is posted.
                apiCall(
                    call = {
                        profileRepository.getPhysicalCheckoutDetails(titleId)
                    },
                    onSuccess = { details ->
                        val newCheckout = _checkout.value?.copy(
                            renewalCount = details.renewalCount,
                            overdue = details.overdue,
                            usesRemainingRenewals = details.usesRemainingRenewals,
                            dueDate = details.dueDate
                        )
                        _checkout.postValue(newCheckout)
                        _showLoaderDialog.postValue(false)
                    },
                    onFail = {
                        _showLoaderDialog.postValue(false)
                        _failureDialogState.postValue(FailureState.GenericError)
                    }
                )
            }
        }
    }
}
