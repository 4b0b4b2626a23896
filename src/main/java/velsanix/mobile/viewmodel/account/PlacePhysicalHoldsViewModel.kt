/*
 * Backs the sheet for placing a hold on a physical item. onStartup must run first: it stores the
 * item, availability and optional copy, picks a default pickup location and volume, and sets
 * whether submit is enabled. The pickup location and volume pickers each move through OPENING,
 * OPEN, CLOSING and CLOSED, and each selection rechecks whether submit is enabled. onSubmit places
 * a copy hold or a title hold through ProfileRepository, then reports the result through
 * loadingState or temporaryError.
 */
package velsanix.mobile.viewmodel.account

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.account.PlacePhysicalHoldDetails
import velsanix.mobile.model.search.AvailabilityCopy
import velsanix.mobile.model.search.ItemAvailability
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.network.interceptors.ConnectivityInterceptor
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.titles.holds.HoldsFragment
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum

open class PlacePhysicalHoldsViewModel(
    application: Application,
    private val profileRepository: ProfileRepository,
    private val institutionState: InstitutionState,
    private val patronService: PatronService,
) : BaseViewModel(application) {
    /**
     * The LiveEvent below starts with no value, so observers need this default until the first
     * post.
     */
    val defaultSubmitEnabled = false
    private val _submitEnabled = LiveEvent<Boolean>()
    val submitEnabled: LiveData<Boolean> = _submitEnabled

    val defaultVolumesSheetState = SheetStateEnum.CLOSED
    private val _volumesSheetState = LiveEvent<SheetStateEnum>()
    val volumesSheetState: LiveData<SheetStateEnum> = _volumesSheetState

    val defaultPickupLocationSheetState = SheetStateEnum.CLOSED
    private val _pickupLocationSheetState = LiveEvent<SheetStateEnum>()
    val pickupLocationSheetState: LiveData<SheetStateEnum> = _pickupLocationSheetState

    val defaultLoadingState = LoadState.None()
    private val _loadingState = LiveEvent<LoadState>()
    val loadingState: LiveData<LoadState> = _loadingState

    private val _navigateToFragment = LiveEvent<NavigateToFragment<*, *>>()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> = _navigateToFragment

    private val _closeSheet = LiveEvent<Unit>()
    val closeSheet: LiveData<Unit> = _closeSheet

    private val _temporaryError = LiveEvent<Unit>()
    val temporaryError: LiveData<Unit> = _temporaryError

    // Holds the ILS institution id; the visible state gets the matching display name.
    private var _selectedPickupLocation: String = ""
        set(value) {
            field = value
            selectedPickupLocation.value = ilsInstitutionNameToDisplayName()
        }

    val selectedPickupLocation = mutableStateOf("")
    val selectedVolume = mutableStateOf("")

    val appConfig = institutionState.appConfig

    /**
     * True only when availability exists and lists at least one volume.
     */
    val showVolumes: Boolean get() = availability?.volumes.let { !it.isNullOrEmpty() } ?: false

    var holdItem: SearchResult? = null

    val pickupLocations: List<String>
        get() = institutionState.pickupLocations.map { it.name }

    val volumes: List<String> get() = availability?.volumes ?: emptyList()

    private var availability: ItemAvailability? = null
    private var bookCopy: AvailabilityCopy? = null

    val callNumber: String? get() = bookCopy?.callNumber


    fun onStartup(holdDetails: PlacePhysicalHoldDetails?) {
        holdDetails?.let {
            this.holdItem = it.item
            this.availability = it.availability
            this.bookCopy = it.copy
            if (bookCopy != null) {
                // Prefers the pickup location whose ILS id equals the copy's libraryKey, then the
                // first configured location, then "". For example, libraryKey "B" with locations A
                // and B picks B; with only A it picks A.
                val pickupLocationInstitutionId =
                    institutionState.pickupLocations.firstOrNull {
                        it.ilsInstitutionId == bookCopy!!.libraryKey
                    }?.ilsInstitutionId ?: institutionState.pickupLocations.firstOrNull()?.ilsInstitutionId ?: ""

                _selectedPickupLocation = pickupLocationInstitutionId
            } else {
                _selectedPickupLocation = institutionState.pickupLocations.firstOrNull()?.ilsInstitutionId ?: ""
            }
            // A volume is chosen in advance only when exactly one exists; with none or several,
            // the field stays blank.
            selectedVolume.value = availability?.volumes?.singleOrNull() ?: ""
            enableSubmitButton()
            _loadingState.postValue(LoadState.None())
        }
    }

    fun enableSubmitButton() {
        // Submit is disabled when volumes exist but none is chosen, or when the pickup location is
        // blank. For example, volumes ["v1","v2"] with a blank selectedVolume posts false. The
        // display name falls back to the id, so it is blank only when the id is blank.
        _submitEnabled.postValue(!(volumes.isNotEmpty() && selectedVolume.value.isBlank() || selectedPickupLocation.value.isBlank()))
    }


    open fun closePlaceHoldSheet() {
        _closeSheet.postValue(Unit)
    }

    /**
     * Closing only posts CLOSING; the UI calls afterClose… once its animation ends, which posts
     * CLOSED.
     */
    open fun closePickupLocationSheet() {
        _pickupLocationSheetState.postValue(SheetStateEnum.CLOSING)
    }

    open fun afterOpenPickupLocationSheet() {
        _pickupLocationSheetState.postValue(SheetStateEnum.OPEN)
    }

    open fun afterClosePickupLocationSheet() {
        _pickupLocationSheetState.postValue(SheetStateEnum.CLOSED)
    }

    open fun closeVolumesSheet() {
        _volumesSheetState.postValue(SheetStateEnum.CLOSING)
    }

    open fun afterOpenVolumesSheet() {
        _volumesSheetState.postValue(SheetStateEnum.OPEN)
    }

    open fun afterCloseVolumesSheet() {
        _volumesSheetState.postValue(SheetStateEnum.CLOSED)
    }

    /**
     * Opening posts OPENING, and the UI later confirms with afterOpen…, which posts OPEN.
     */
    open fun onSelectPickupLocation() {
        _pickupLocationSheetState.postValue(SheetStateEnum.OPENING)
    }

    open fun onSelectVolume() {
        _volumesSheetState.postValue(SheetStateEnum.OPENING)
    }

    open fun onPickupLocationSelected(pickupLocation: String) {
        enableSubmitButton()
        // Looks up the location by display name; an unknown name gives "", which also blanks the
        // visible name.
        _selectedPickupLocation =
            institutionState.pickupLocations.firstOrNull {
                it.name == pickupLocation
            }?.ilsInstitutionId ?: ""
        closePickupLocationSheet()
    }

    open fun onVolumeSelected(volume: String) {
        selectedVolume.value = volume
        enableSubmitButton()
        closeVolumesSheet()
    }

    /**
     * If no location has the stored id, the id itself is shown.
     */
    private fun ilsInstitutionNameToDisplayName() =
        institutionState.pickupLocations.firstOrNull {
            it.ilsInstitutionId == _selectedPickupLocation
        }?.name ?: _selectedPickupLocation


    open fun onManageHoldsSelected() {
        _navigateToFragment.postValue(NavigateToFragment(HoldsFragment::class, null))
    }

    open fun onTemporaryErrorClosed() {
        _temporaryError.postValue(null)
    }

    open fun onSubmit() {
        // Runs on the IO dispatcher. apiCall receives the request, a success block and a failure
        // block that gets the thrown error.
        viewModelScope.launch(getDispatchIO()) {
            _loadingState.postValue(LoadState.Loading())
            this@PlacePhysicalHoldsViewModel.apiCall({
                // A known copy is held by its barcode, and its location id is sent with it.
                // Otherwise the whole title is held by catalogingKey, and a blank volume is sent
                // as null.
                if (bookCopy != null) {
                    profileRepository.placeCopyHold(_selectedPickupLocation, bookCopy?.barcode ?: "")

                } else {
                    profileRepository.placeTitleHold(
                        this@PlacePhysicalHoldsViewModel.holdItem?.catalogingKey ?: "",
                        _selectedPickupLocation,
                        selectedVolume.value.ifBlank { null })
                }
            }, {
                _loadingState.postValue(LoadState.Loaded())
                // Clears the cached account summary and physical holds so later reads show the new
                // hold.
                patronService.invalidateCaches(PatronServiceData.ACCOUNT_SUMMARY)
                patronService.invalidateCaches(PatronServiceData.PHYSICAL_HOLDS)
            },
                {
                    // A missing connection shows the temporary error and resets loading to None,
                    // so the form returns to its idle state. Any other failure posts an Error
                    // state.
                    if (it is ConnectivityInterceptor.NoInternetConnectionException) {
                        _temporaryError.postValue(Unit)
                        _loadingState.postValue(LoadState.None())
                    } else {
                        _loadingState.postValue(LoadState.Error(null))
                    }
                })
        }
    }
}
