/*
 * Backs a hold detail screen: onStartup stores the hold and, for physical holds only, loads its
 * physical details and the pickup locations. Screen actions post one-shot LiveEvent values for
 * cancel, failure and loader dialogs, the suspend and pickup sheets, and the save button. Each
 * network action first shows the loader or sets a loading state, then runs apiCall on dispatchIO
 * inside viewModelScope with call, success and error builders that receive this ViewModel. Several
 * backing fields are internal rather than private, so code in the same module can set them.
 * onStartup must come first: nearly every other method reads accountHold.value and does nothing,
 * or falls back to digital or current-time behaviour, while it is null.
 */
package velsanix.mobile.viewmodel.titles

import android.app.Application
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.model.account.PhysicalHoldDetails
import velsanix.mobile.model.account.PickupLocation
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.services.PatronService
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum

open class HoldDetailViewModel(
    application: Application,
    internal val profileRepository: ProfileRepository,
    internal val patronService: PatronService,
    internal val institutionState: InstitutionState
): BaseViewModel(application) {

    private val _onBackPress = LiveEvent<Unit>()
    val onBackPress: LiveData<Unit> = _onBackPress

    internal val _accountHold = LiveEvent<AccountHold>()
    val accountHold: LiveData<AccountHold> = _accountHold

    private val _showCancelDialog = LiveEvent<Boolean>()
    val showCancelDialog: LiveData<Boolean> = _showCancelDialog

    internal val _showFailureDialog = LiveEvent<Boolean>()
    val showFailureDialog: LiveData<Boolean> = _showFailureDialog

    internal val _showLoaderDialog = LiveEvent<Boolean>()
    val showLoaderDialog: LiveData<Boolean> = _showLoaderDialog

    private val _suspendHoldSheetState = LiveEvent<SheetStateEnum>()
    val suspendHoldSheetState: LiveData<SheetStateEnum> = _suspendHoldSheetState
    /**
     * LiveEvent holds no value until one is posted, so the screen can start from this closed
     * state.
     */
    val defaultSuspendHoldSheetState = SheetStateEnum.CLOSED

    private val _suspendSaveButtonEnabled = LiveEvent<Boolean>()
    val suspendSaveButtonEnabled: LiveData<Boolean> = _suspendSaveButtonEnabled

    internal val _physicalHoldDetails = LiveEvent<PhysicalHoldDetails>()
    val physicalHoldDetails: LiveData<PhysicalHoldDetails> = _physicalHoldDetails

    internal val _physicalHoldDetailLoadingState = LiveEvent<LoadState>()
    val physicalHoldDetailLoadingState: LiveData<LoadState> = _physicalHoldDetailLoadingState

    internal val _pickupLocations = LiveEvent<List<PickupLocation>>()
    val pickupLocations: LiveData<List<PickupLocation>> = _pickupLocations

    internal val _pickupLoadingState = LiveEvent<LoadState>()
    val pickupLoadingState: LiveData<LoadState> = _pickupLoadingState

    private val _pickupLocationSheetState = LiveEvent<SheetStateEnum>()
    val pickupLocationSheetState: LiveData<SheetStateEnum> = _pickupLocationSheetState
    val defaultPickupLocationSheetState = SheetStateEnum.CLOSED

    val isCanceled = mutableStateOf(false)

    /**
     * True only when the hold is physical and its loaded details say so; a digital hold or details
     * not yet loaded give false.
     */
    val usesSuspensionStartDate: Boolean
        get() {
            return physicalHoldDetails.value?.usesSuspensionStartDate?.let {
                if (accountHold.value?.physical == true) it
                else null
            } ?: false
        }

    open fun onStartup(hold: AccountHold?) {
        hold?.let {
            // Uses setValue rather than postValue so the hold is already readable when
            // requestPhysicalHoldDetails checks accountHold.value just below.
            _accountHold.value = it

            if (it.physical) {
                requestPhysicalHoldDetails()
                requestPickupLocations()
            }
        }
    }

    open fun onDismiss() {
        _onBackPress.postValue(Unit)
    }

    open fun onCancelHoldClick() {
        _showCancelDialog.postValue(true)
    }

    open fun onCancelDialogDismiss() {
        _showCancelDialog.postValue(false)
    }

    open fun onCancelDialogConfirm() {
        _showCancelDialog.postValue(false)
        // The dialog is hidden before the cancel starts; with no hold stored, confirming only
        // closes it.
        accountHold.value?.let { cancelHold(titleId = it.titleId, it.physical) }
    }

    open fun closeFailureDialog() {
        _showFailureDialog.postValue(false)
    }

    open fun onSuspendButtonClick() {
        // The sheet moves OPENING, OPEN, CLOSING, CLOSED; the after* methods move it from each
        // transitional state to the settled one.
        _suspendHoldSheetState.postValue(SheetStateEnum.OPENING)
    }

    open fun afterOpenSuspendSheet() {
        _suspendHoldSheetState.postValue(SheetStateEnum.OPEN)
    }
    open fun closeSuspendSheet() {
        _suspendHoldSheetState.postValue(SheetStateEnum.CLOSING)
    }
    open fun afterCloseSuspendSheet() {
        _suspendHoldSheetState.postValue(SheetStateEnum.CLOSED)
    }

    open fun cancelHold(titleId: String, isPhysical: Boolean) {
        // The loader is posted before the coroutine starts, so it appears even if the request
        // fails at once.
        _showLoaderDialog.postValue(true)
        viewModelScope.launch(dispatchIO) {
            apiCall(
                cancelHoldCall(isPhysical, this@HoldDetailViewModel, titleId),
                cancelHoldSuccess(this@HoldDetailViewModel, isPhysical),
                cancelHoldError(this@HoldDetailViewModel)
            )
        }
    }

    /**
     * Gives the start picker's initial selection in epoch millis: the stored begin date of a
     * physical hold if there is one, otherwise the current instant.
     */
    open fun getSuspensionInitBeginDate() : Long {
        val today = if (accountHold.value?.physical == true) {
            if (physicalHoldDetails.value?.suspendBeginDate != null) physicalHoldDetails.value?.suspendBeginDate!!
            else {
                Instant.now()
            }
        } else Instant.now()

        return today.toEpochMilli()
    }

    open fun getSuspensionInitEndDate() : Long {
        // A physical hold with a stored end date uses it. Otherwise an existing suspension counts
        // its days from now, so 7 days gives now plus 7 days. With neither, now is used.
        val endDate = if (accountHold.value?.physical == true && physicalHoldDetails.value?.suspendEndDate != null) {
            physicalHoldDetails.value?.suspendEndDate!!
        } else if (accountHold.value?.suspension != null) {
            Instant.now().plus(accountHold.value?.suspension!!.days.toLong(), ChronoUnit.DAYS)
        } else {
            Instant.now()
        }

        return endDate.toEpochMilli()
    }

    open fun suspensionDatesChanged(startDatePickerState: DatePickerState, endDatePickerState: DatePickerState) {
        startDatePickerState.selectedDateMillis?.let { sm ->
            val em = endDatePickerState.selectedDateMillis ?: 0

            // An end on or before the start is cleared and saving is disabled; with start 1000 and
            // end 1000 the end is cleared. A missing start also disables saving.
            if (em <= sm) {
                endDatePickerState.selectedDateMillis = null
                _suspendSaveButtonEnabled.postValue(false)
            } else _suspendSaveButtonEnabled.postValue(true)
        } ?: _suspendSaveButtonEnabled.postValue(false)
    }

    open fun startDateValidator(dateMillis: Long) : Boolean {
        val date = Instant.ofEpochMilli(dateMillis)
        // Both bounds are strict. Starting from the day before makes a date at today's midnight
        // pass, since it is after yesterday's.
        val allowFrom = getTodayInstant().minus(1, ChronoUnit.DAYS)
        val allowTo = if (accountHold.value?.physical == true) {
            // Physical holds may start up to one calendar year ahead, added through the system
            // zone. Digital holds are capped at today plus one day, exclusive, so of midnight
            // values only today passes.
            getTodayInstant().atZone(ZoneId.systemDefault()).plus(1, ChronoUnit.YEARS).toInstant()
        }
        else {
            getTodayInstant().plus(1, ChronoUnit.DAYS)
        }

        return date.isAfter(allowFrom) && date.isBefore(allowTo)
    }

    open fun endDateValidator(dateMillis: Long, startDateMillis: Long?) : Boolean {
        val date = Instant.ofEpochMilli(dateMillis)
        // When a start is given the end must be strictly after it; with no start this check
        // passes.
        val startDate = if (startDateMillis != null) date.isAfter(Instant.ofEpochMilli(startDateMillis)) else true
        val allowFrom = getTodayInstant().minus(1, ChronoUnit.DAYS)
        val allowTo = getTodayInstant()
            .atZone(ZoneId.systemDefault())
            .plus(1, ChronoUnit.YEARS)
            .toInstant()

        return date.isAfter(allowFrom) && date.isBefore(allowTo) && startDate
    }

    /**
     * Takes the local calendar date but reads its midnight as UTC, not local midnight, so today is
     * a UTC-midnight instant.
     */
    open fun getTodayInstant(): Instant = LocalDate.now().atStartOfDay().toInstant(ZoneOffset.UTC)

    open fun suspensionSaveButtonClick(startDatePickerState: DatePickerState, endDatePickerState: DatePickerState) {
        val startEpochMillis: Instant? = startDatePickerState.selectedDateMillis?.let { Instant.ofEpochMilli(it) }
        val endEpochMillis: Instant? = endDatePickerState.selectedDateMillis?.let { Instant.ofEpochMilli(it) }

        // Nothing is saved unless both pickers have a selection.
        startEpochMillis?.let {
            endEpochMillis?.let {
                if (accountHold.value?.physical == true) {
                    savePhysicalSuspension(formatInstant(startEpochMillis), formatInstant(endEpochMillis))
                }
                else {
                    // toDays truncates toward zero: start at day 0 midnight and end at day 7
                    // midnight give 7, and 7 days minus one hour would give 6.
                    val daysBetween = Duration.between(startEpochMillis, endEpochMillis).toDays()
                    saveDigitalSuspension(daysBetween.toInt())
                }
            }
        }
    }

    open fun savePhysicalSuspension(beginDate: String, endDate: String) {
        _showLoaderDialog.postValue(true)
        viewModelScope.launch(dispatchIO) {
            apiCall(
                savePhysicalSuspensionCall(this@HoldDetailViewModel, beginDate, endDate),
                savePhysicalSuspensionSuccess(this@HoldDetailViewModel),
                savePhysicalSuspensionError(this@HoldDetailViewModel)
            )
        }
    }

    open fun saveDigitalSuspension(daysDiff: Int) {
        // Captured before launching and passed to both the call and the success builder: true when
        // the hold had no suspension yet.
        val onCreate = accountHold.value?.suspension == null
        _showLoaderDialog.postValue(true)
        viewModelScope.launch(dispatchIO) {
            apiCall(
                saveDigitalSuspensionCall(onCreate, this@HoldDetailViewModel, daysDiff),
                saveDigitalSuspensionSuccess(onCreate, this@HoldDetailViewModel),
                saveDigitalSuspensionError(this@HoldDetailViewModel),
            )
        }
    }

    /**
     * Physical holds decide by the stored end date and digital holds by an existing suspension;
     * with no hold stored this is false.
     */
    open fun showSuspensionRemoveButton(): Boolean {
        return if (accountHold.value?.physical == true) {
            physicalHoldDetails.value?.suspendEndDate != null
        }
        else {
            accountHold.value?.suspension != null
        }
    }

    open fun suspensionRemoveButtonClick() {
        _showLoaderDialog.postValue(true)
        viewModelScope.launch(dispatchIO) {
            apiCall(
                suspensionRemoveButtonClickCall(this@HoldDetailViewModel),
                suspensionRemoveButtonClickSuccess(this@HoldDetailViewModel),
                suspensionRemoveButtonClickError(this@HoldDetailViewModel),
            )
        }
    }

    open fun requestPhysicalHoldDetails() {
        // With no hold stored, nothing is requested and no loading state is posted.
        accountHold.value?.let { hold ->
            _physicalHoldDetailLoadingState.postValue(LoadState.Loading())
            viewModelScope.launch(dispatchIO) {
                apiCall(
                    requestPhysicalHoldDetailsCall(this@HoldDetailViewModel, hold),
                    requestPhysicalHoldDetailsSuccess(this@HoldDetailViewModel, hold),
                    requestPhysicalHoldDetailsError(this@HoldDetailViewModel)
                )
            }
        }
    }

    open fun requestPickupLocations() {
        viewModelScope.launch(dispatchIO) {
            // Posted from inside the IO coroutine; postValue is used because this may run off the
            // main thread.
            _pickupLoadingState.postValue(LoadState.Loading())
            apiCall(
                requestPickupLocationsCall(this@HoldDetailViewModel),
                requestPickupLocationsSuccess(this@HoldDetailViewModel),
                requestPickupLocationsError(this@HoldDetailViewModel)
            )
        }
    }

    open fun onChangePickupLibraryClick() {
        _pickupLocationSheetState.postValue(SheetStateEnum.OPENING)
    }

    open fun afterOpenPickupSheet() {
        _pickupLocationSheetState.postValue(SheetStateEnum.OPEN)
    }

    open fun closePickupSheet() {
        _pickupLocationSheetState.postValue(SheetStateEnum.CLOSING)
    }

    open fun afterClosePickupSheet() {
        _pickupLocationSheetState.postValue(SheetStateEnum.CLOSED)
    }

    open fun onPickupLibraryClicked(pickupLocation: PickupLocation) {
        // The sheet starts closing before the update is sent, and the location's ilsInstitutionId
        // is the key passed on.
        closePickupSheet()
        updateHoldsPickupLocation(pickupLocation.ilsInstitutionId)
    }

    open fun updateHoldsPickupLocation(pickupLocationKey: String) {
        // Needs a stored hold; without one the loader is not shown and no request is made.
        accountHold.value?.let {  hold ->
            _showLoaderDialog.postValue(true)
            viewModelScope.launch(dispatchIO) {
                apiCall(
                    updateHoldsPickupLocationCall(this@HoldDetailViewModel, hold, pickupLocationKey),
                    updateHoldsPickupLocationSuccess(this@HoldDetailViewModel),
                    updateHoldsPickupLocationError(this@HoldDetailViewModel)
                )
            }
        }
    }
}
