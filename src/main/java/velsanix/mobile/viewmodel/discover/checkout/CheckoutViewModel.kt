/*
 * Runs a digital-checkout sheet: onStartup seeds the title, its formats and, when the title has
 * child items, a paged volume list; the user picks a format and volume on a shared picker sheet;
 * checkoutItem then checks out the chosen item through SearchRepository. State reaches the view as
 * LiveEvent streams, each backed by a private mutable twin, and some of those values are read back
 * later (searchResult, selectedVolume, selectedFormat, showVolumePicker) to decide paging and
 * whether submit is enabled. onStartup must run first, and checkoutResponse exists only after a
 * successful checkout, which onAccessDigitalContentClick depends on.
 */
package velsanix.mobile.viewmodel.discover.checkout

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import java.net.URI
import kotlinx.coroutines.launch
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.discover.DigitalCheckoutAccessAppEnum
import velsanix.mobile.model.discover.DigitalCheckoutResponse
import velsanix.mobile.model.discover.SearchResultItemAvailability
import velsanix.mobile.model.search.DigitalChildItem
import velsanix.mobile.model.search.DigitalFormat
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.network.image.repository.ImageRepository
import velsanix.mobile.network.interceptors.ConnectivityInterceptor
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.services.PatronService
import velsanix.mobile.services.PatronServiceData
import velsanix.mobile.ui.titles.checkouts.CheckoutsFragment
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum

open class CheckoutViewModel(
    application: Application,
    private val searchRepository: SearchRepository,
    private val imageRepository: ImageRepository,
    private val patronService: PatronService
) : BaseViewModel(application) {

    /**
     * Makes onStartup one-shot, so calling it again neither reposts the startup data nor refetches
     * the first page of child items.
     */
    private var hasBeenInitialized: Boolean = false
    /**
     * Guards against a second page request while one is in flight; it is cleared in both the
     * success and the failure handlers of requestChildItems.
     */
    private var requestedAdditionalChildren: Boolean = false

    /**
     * Index of the next child page to fetch; it only advances on a successful page, so a failed
     * page is requested again with the same index.
     */
    private var childPageIndex: Int = 0

    /**
     * Total child count reported by the last page response; requestAdditionalChildItems compares
     * it with the number of pages loaded.
     */
    private var totalChildItems: Int = 0

    /**
     * Set only on a successful checkout; onAccessDigitalContentClick reads it to build the view
     * intent.
     */
    open var checkoutResponse: DigitalCheckoutResponse? = null

    private val _searchResult = LiveEvent<SearchResult>()
    val searchResult: LiveData<SearchResult> = _searchResult

    private val _closeCheckoutSheet = LiveEvent<Unit>()
    val closeCheckoutSheet: LiveData<Unit> = _closeCheckoutSheet

    private val _childItems = LiveEvent<List<DigitalChildItem>>()
    val childItems: LiveData<List<DigitalChildItem>> = _childItems

    private val _pickerSheetState = LiveEvent<SheetStateEnum>()
    val pickerSheetState: LiveData<SheetStateEnum> = _pickerSheetState
    val defaultPickerSheetState = SheetStateEnum.CLOSED

    private val _showVolumePicker = LiveEvent<Boolean>()
    val showVolumePicker: LiveData<Boolean> = _showVolumePicker

    private val _childrenLoadingState = LiveEvent<LoadState>()
    val childrenLoadingState: LiveData<LoadState> = _childrenLoadingState
    val defaultChildrenLoadingState = LoadState.None()

    private val _selectedVolume = LiveEvent<DigitalChildItem>()
    val selectedVolume: LiveData<DigitalChildItem> = _selectedVolume

    private val _submitButtonEnabled = LiveEvent<Boolean>()
    val submitButtonEnabled: LiveData<Boolean> = _submitButtonEnabled
    val defaultSubmitButtonEnabled = false

    private val _formats = LiveEvent<List<DigitalFormat>>()
    val formats: LiveData<List<DigitalFormat>> = _formats

    private val _selectedFormat = LiveEvent<DigitalFormat>()
    val selectedFormat: LiveData<DigitalFormat> = _selectedFormat

    private val _showFormatsOnPicker = LiveEvent<Boolean>()
    val showFormatsOnPicker: LiveData<Boolean> = _showFormatsOnPicker
    val defaultShowFormatsOnPicker = true

    private val _checkoutLoadingState = LiveEvent<LoadState>()
    val checkoutLoadingState: LiveData<LoadState> = _checkoutLoadingState
    val defaultCheckoutLoadingState = LoadState.None()

    private val _navigateToFragment = LiveEvent<NavigateToFragment<*, *>>()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> = _navigateToFragment

    private val _showFailureRetryAlert = LiveEvent<Boolean>()
    val showFailureRetryAlert: LiveData<Boolean> = _showFailureRetryAlert

    private val _showAccessDigitalContentButton = LiveEvent<Boolean>()
    val showAccessDigitalContentButton: LiveData<Boolean> = _showAccessDigitalContentButton
    val defaultShowAccessDigitalContentButton = false

    private val _onUserIntent = LiveEvent<Intent>()
    val onUserIntent: LiveData<Intent> = _onUserIntent

    private val _showFormatPicker = LiveEvent<Boolean>()
    val showFormatPicker: LiveData<Boolean> = _showFormatPicker

    /**
     * With 25 per page, a title with 60 volumes loads as pages 0, 1 and 2.
     */
    private val childPageSize: Int = 25

    val indexToLoadMoreChildItems: Int = 10

    open fun onStartup(data: SearchResultItemAvailability? = null) {
        if (!hasBeenInitialized) {
            hasBeenInitialized = true
            data?.let {
                _searchResult.postValue(it.searchResult)

                // Example: formats [A, B] with formatsUnique true shows the picker and preselects
                // nothing; with formatsUnique false or null, A is preselected. A single format is
                // preselected either way.
                val formats: List<DigitalFormat>? = it.itemAvailability?.formats
                val formatsUnique: Boolean? = it.itemAvailability?.formatsUnique
                var preselectedFormat: DigitalFormat? = null

                if (formats != null) {
                    //the format picker is only shown when the formats are marked unique
                    val showFormatPicker = formatsUnique == true
                    _showFormatPicker.postValue(showFormatPicker)

                    _formats.postValue(formats)

                    //use the first format if there's only one or the picker isn't shown
                    if (formats.isNotEmpty() && (formats.size == 1 || !showFormatPicker)) {
                        preselectedFormat = formats[0]
                        _selectedFormat.postValue(formats[0])
                    }
                }

                //check to see if we need to present a volume picker
                if (it.itemAvailability?.hasChildItems == true) {
                    // Child items are only fetched when the search result carries an ercId, which
                    // is also the id used later for extra pages.
                    it.searchResult?.let { searchResult ->
                        if (searchResult.ercId != null) {
                            // Set synchronously rather than posted, so updateSubmitButtonEnabled
                            // below already sees the picker as shown and requires a volume; a
                            // direct set needs the main thread.
                            _showVolumePicker.value = true
                            requestChildItems(searchResult.ercId!!, childPageIndex)
                        }
                    }
                }

                // The format is passed explicitly because it was posted, so selectedFormat.value
                // may not hold it yet.
                updateSubmitButtonEnabled(
                    format = preselectedFormat
                )
            }
        }
    }

    open fun onDismiss() {
        _closeCheckoutSheet.postValue(Unit)
    }

    /**
     * Call this to show the Formats picker
     */
    open fun onDigitalFormatTypeClick() {
        openPickerSheet()
        // The picker content flag is set immediately while the OPENING state is posted, so the
        // sheet knows whether to show formats or volumes before it opens.
        _showFormatsOnPicker.value = true
    }

    /**
     * Call this to show the Child Item (Volumes/Editions) picker
     */
    open fun onVolumePickerClick() {
        openPickerSheet()
        _showFormatsOnPicker.value = false
    }

    open fun checkoutItem() {
        // A selected volume's URL takes precedence over the selected format's.
        val accessUrl = selectedVolume.value?.accessUrl
            ?: selectedFormat.value?.accessUrl

        accessUrl?.let {
            val uri = URI(it)
            // Only the raw path of the access URL is passed to the checkout request, and nothing
            // happens if the URL has no path.
            uri.rawPath?.let { rawPath ->
                viewModelScope.launch(dispatchIO) {
                    _checkoutLoadingState.postValue(LoadState.Loading())
                    // apiCall receives the request, a success handler and a failure handler.
                    apiCall(
                        {
                            searchRepository.checkoutDigitalItem(rawPath)
                        },
                        {
                            _checkoutLoadingState.postValue(LoadState.Loaded())
                            // Both the digital checkouts and account summary data in PatronService
                            // change with a new checkout, so both are invalidated.
                            patronService.invalidateCaches(PatronServiceData.DIGITAL_CHECKOUTS)
                            patronService.invalidateCaches(PatronServiceData.ACCOUNT_SUMMARY)
                            checkoutResponse = it
                            // The access button appears when the response has a direct URL or a
                            // BROWSER access app, the same two sources onAccessDigitalContentClick
                            // draws its link from.
                            if (it.url != null
                                || it.accessApps.firstOrNull { app -> app.id == DigitalCheckoutAccessAppEnum.BROWSER } != null
                            ) {
                                _showAccessDigitalContentButton.postValue(true)
                            }
                        },
                        {
                            when (it) {
                                is ConnectivityInterceptor.NoInternetConnectionException -> {
                                    _checkoutLoadingState.postValue(LoadState.None())
                                    _showFailureRetryAlert.postValue(true)
                                }
                                else -> _checkoutLoadingState.postValue(LoadState.Error(it.message))
                            }
                        }
                    )
                }
            }
        }
    }

    open fun requestChildItems(titleId: String, pageIndex: Int?) {
        // Loading is posted before the coroutine starts, so the view shows progress even while the
        // request is still queued.
        _childrenLoadingState.postValue(LoadState.Loading())

        viewModelScope.launch(dispatchIO) {
            apiCall(
                { searchRepository.getDigitalChildItems(titleId, pageIndex, childPageSize) },
                {
                    _childrenLoadingState.postValue(LoadState.Loaded())
                    childPageIndex += 1
                    totalChildItems = it.totalCount
                    requestedAdditionalChildren = false

                    // Each page is appended to the current list rather than replacing it.
                    val updatedList = _childItems.value.orEmpty() + it.childItems
                    _childItems.postValue(updatedList)
                    // Each item fetches its cover in its own coroutine, so covers arrive
                    // independently of the list.
                    it.childItems.forEach { item ->
                        getCoverArt(item)
                    }

                    // When the title has exactly one child item, it is selected automatically and
                    // counts toward enabling submit.
                    if (it.totalCount == 1) {
                        _selectedVolume.postValue(it.childItems[0])
                        updateSubmitButtonEnabled(volume = it.childItems[0])
                    }
                },
                {
                    _childrenLoadingState.postValue(LoadState.Error(it.message))
                    requestedAdditionalChildren = false
                }
            )
        }
    }

    open fun getCoverArt(digitalChildItem: DigitalChildItem) {
        if (digitalChildItem.coverImageUrl != null) {
            viewModelScope.launch(dispatchIO) {
                apiCall(
                    { imageRepository.getImage(digitalChildItem.coverImageUrl) },
                    { digitalChildItem.coverArt.value = it },
                    { }
                )
            }
        }
    }

    open fun requestAdditionalChildItems() {
        if (!requestedAdditionalChildren) {
            // True while more items remain on the server: with 60 total, after one page 60 > 25
            // requests page 1; after three pages 60 > 75 stops.
            val totalChildrenLoaded = totalChildItems > (childPageIndex * childPageSize)
            val id = searchResult.value?.ercId

            if (id != null && totalChildrenLoaded) {
                requestedAdditionalChildren = true
                requestChildItems(id, childPageIndex)
            }
        }
    }

    /**
     * The sheet cycles OPENING, OPEN, CLOSING, CLOSED; the after- methods complete the transitions
     * that openPickerSheet and closePickerSheet start.
     */
    open fun openPickerSheet() {
        _pickerSheetState.postValue(SheetStateEnum.OPENING)
    }

    open fun afterPickerSheetOpening() {
        _pickerSheetState.postValue(SheetStateEnum.OPEN)
    }

    open fun afterPickerSheetClosing() {
        _pickerSheetState.postValue(SheetStateEnum.CLOSED)
    }

    open fun closePickerSheet() {
        _pickerSheetState.postValue(SheetStateEnum.CLOSING)
    }

    /**
     * The new item is passed to updateSubmitButtonEnabled directly because the posted selection
     * may not have reached selectedVolume.value yet.
     */
    open fun onVolumeSelected(digitalChildItem: DigitalChildItem) {
        closePickerSheet()
        _selectedVolume.postValue(digitalChildItem)
        updateSubmitButtonEnabled(volume = digitalChildItem)
    }

    open fun updateSubmitButtonEnabled(
        volume: DigitalChildItem? = selectedVolume.value,
        format: DigitalFormat? = selectedFormat.value
    ) {
        // Elvis binds tighter than &&, so this is format && (volume ?: true): with no volume
        // picker value only a format is needed; once showVolumePicker holds any value, a volume is
        // needed too.
        val submitButtonEnabled: Boolean = run {
            val formatSelected: Boolean = format != null
            val volumeSelected: Boolean? = showVolumePicker.value?.let {
                volume != null
            }

            formatSelected && volumeSelected ?: true
        }
        _submitButtonEnabled.postValue(submitButtonEnabled)
    }

    /**
     * Same pattern as onVolumeSelected: close the sheet, post the choice, and pass it explicitly
     * to the enablement check.
     */
    open fun onFormatSelected(digitalFormat: DigitalFormat) {
        closePickerSheet()
        _selectedFormat.postValue(digitalFormat)
        updateSubmitButtonEnabled(format = digitalFormat)
    }

    /**
     * Returning the checkout state to None ends both the success and error outcomes shown to the
     * user.
     */
    open fun closeSuccessFailureDialog() {
        _checkoutLoadingState.postValue(LoadState.None())
    }

    open fun onAccessDigitalContentClick() {
        checkoutResponse?.let {
            val appAccessApp =
                it.accessApps.firstOrNull { app -> app.id == DigitalCheckoutAccessAppEnum.BROWSER }

            // The response's direct URL is preferred over the BROWSER app's link; with neither, no
            // intent is posted.
            val appLink = it.url ?: appAccessApp?.appLink

            appLink?.let {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(appLink))
                _onUserIntent.postValue(intent)
            }
        }
    }

    /**
     * The sheet is closed before navigation is requested, so both events are queued in that order.
     */
    open fun onManageCheckoutsClick() {
        _closeCheckoutSheet.postValue(Unit)
        _navigateToFragment.postValue(NavigateToFragment(CheckoutsFragment::class, true))
    }

    open fun closeFailureRetryAlert() {
        // Set directly, so this must be called on the main thread.
        _showFailureRetryAlert.value = false
    }

}
