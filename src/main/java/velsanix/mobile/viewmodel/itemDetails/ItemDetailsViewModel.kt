/*
 * Drives an item's details screen: it holds the current SearchResult, loads its full record, cover
 * art, summary and availability on background coroutines, and turns user actions into one-shot
 * events for the UI to observe. onStartup must be called first, because it sets the field lists
 * that every lookup uses and starts the loads. Those loads run once, either from a passed search
 * result or from a staff list item that a document search fills in first. Each load reports
 * through its own entry in itemDetailLoadingStatus, which onRefreshClick reads to retry only the
 * parts that failed. Success handlers read searchResult when the call returns, so they act on
 * whatever item is current at that moment.
 */
package velsanix.mobile.viewmodel.itemDetails

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import velsanix.mobile.model.ItemDetailState
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.account.PlacePhysicalHoldDetails
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.model.discover.SearchForField
import velsanix.mobile.model.discover.SearchResultItemAvailability
import velsanix.mobile.model.search.AvailabilityCopy
import velsanix.mobile.model.search.ItemAvailability
import velsanix.mobile.model.search.SearchField
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.model.search.SearchResultField
import velsanix.mobile.model.search.SerializableCoverArt
import velsanix.mobile.network.enrichedContent.repository.EnrichedContentRepository
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.PatronState
import velsanix.mobile.ui.discover.DiscoverFragment
import velsanix.mobile.ui.discover.availability.AvailabilityFragment
import velsanix.mobile.ui.discover.itemDetails.ItemDetailsFragment
import velsanix.mobile.utils.location.getUserLocation
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum

open class ItemDetailsViewModel(
        private val application: Application,
        private val searchRepository: SearchRepository,
        private val enrichedContentRepository: EnrichedContentRepository,
        patronState: PatronState,
        institutionState: InstitutionState
) : BaseViewModel(application) {

    /**
     * Holds the institution's own state object, not a copy, so config changes made there show here
     * at once.
     */
    val appConfig: MutableState<AppConfig> = institutionState.appConfig

    /**
     * The private LiveEvent is posted to, while the UI only sees the read-only LiveData view; the
     * same pattern repeats for every event below.
     */
    private val _isAdditionalDetailsExpanded = LiveEvent<Boolean>()
    val isAdditionalDetailsExpanded: LiveData<Boolean> = _isAdditionalDetailsExpanded
    /**
     * Starting values for the UI until the first toggle event arrives: details start collapsed and
     * the summary starts expanded.
     */
    val defaultIsAdditionalDetailsExpanded = false
    private val _isBookSummaryExpanded = LiveEvent<Boolean>()
    val isBookSummaryExpanded: LiveData<Boolean> = _isBookSummaryExpanded
    val defaultIsBookSummaryExpanded = true

    private val _onBackPressed = LiveEvent<Unit>()
    val onBackPressed: LiveData<Unit> = _onBackPressed

    private val _navigateToFragment = LiveEvent<NavigateToFragment<*, *>>()
    val navigateToFragment: LiveData<NavigateToFragment<*, *>> = _navigateToFragment

    private val _bottomSheetState = LiveEvent<SheetStateEnum>()
    val bottomSheetState: LiveData<SheetStateEnum> = _bottomSheetState
    /**
     * Sheet state before any of the open or close calls below have posted.
     */
    val defaultBottomSheetState = SheetStateEnum.CLOSED

    private val _onPlacePhysicalHold =
            LiveEvent<PlacePhysicalHoldDetails>()
    val onPlacePhysicalHold: LiveData<PlacePhysicalHoldDetails> = _onPlacePhysicalHold

    private val _sheetHeader = LiveEvent<String>()
    val sheetHeader: LiveData<String> = _sheetHeader

    private val _sheetList = LiveEvent<List<String>>()
    val sheetList: LiveData<List<String>> = _sheetList

    /**
     * Each row is ((translated label or null, field id), (whether the field is long, its values)),
     * as built by displayAdditionalDetails.
     */
    private val _additionalDetailsList =
            LiveEvent<List<Pair<Pair<String?, String>, Pair<Boolean, List<SearchResultField>>>>>()
    val additionalDetailsList:
            LiveEvent<List<Pair<Pair<String?, String>, Pair<Boolean, List<SearchResultField>>>>> =
            _additionalDetailsList

    private val _itemAvailability = LiveEvent<ItemAvailability>()
    val itemAvailability: LiveData<ItemAvailability> = _itemAvailability

    private val _openLoginSheet = LiveEvent<LoginOptions>()
    val openLoginSheet: LiveData<LoginOptions> = _openLoginSheet

    private val _openCheckoutSheet = LiveEvent<SearchResultItemAvailability>()
    val openCheckoutSheet: LiveData<SearchResultItemAvailability> = _openCheckoutSheet

    private val _onPlaceDigitalHold = LiveEvent<SearchResultItemAvailability>()
    val onPlaceDigitalHold: LiveData<SearchResultItemAvailability> = _onPlaceDigitalHold

    val isLoggedIn: MutableState<Boolean> = patronState.isLoggedIn

    /**
     * Both lists are null until onStartup and are replaced on every onStartup call, even one that
     * skips loading.
     */
    private var searchableFieldList: List<SearchField>? = null
    private var fieldTranslations: List<SearchField>? = null

    val itemDetailLoadingStatus = ItemDetailLoadingStatus()
    var searchResult by mutableStateOf<SearchResult?>(null)
    val isTitleUnavailable = mutableStateOf(false)

    /**
     * Field ids left out of the additional details list.
     */
    private val keysToExcludeFromAD =
            listOf(
                    "SERIES",
                    "LANGUAGE",
                    "ISBN",
                    "FORMAT",
                    "SUBJECT",
                    "PUBDATE",
                    "EDITION"
            )

    /**
     * Fields flagged as long in the second pair of each additional details row.
     */
    private val longFields = listOf("ABSTRACT", "DESCRIPTION", "GENERAL_NOTE")

    /**
     * Only these ids can start a search, and only if the searchable field list also contains them.
     */
    private val searchableFieldIds = listOf("SERIES", "SUBJECT", "AUTHOR")

    /**
     * Guards the one-time load in onStartup.
     */
    private var hasInitialized by mutableStateOf(false)
    /**
     * Id of the field whose values are shown in the sheet; onFieldClick sets it and the sheet
     * handlers read it.
     */
    private var sheetFieldId: String? = null

    fun onStartup(
            itemDetailState: ItemDetailState?,
            searchableFields: List<SearchField>?,
            fieldTranslations: List<SearchField>?
    ) {
        this.searchableFieldList = searchableFields
        this.fieldTranslations = fieldTranslations

        // The field lists are refreshed before this guard, so later calls still update them, while
        // the loads below run at most once per view model.
        if (hasInitialized || itemDetailState == null) return

        hasInitialized = true

        val itemSearchResult = itemDetailState.searchResult
        if (itemSearchResult != null) {
            searchResult = itemDetailState.searchResult
            fetchItemAvailability()
            getSummary()

            // Fetches the full record for its additional details; with isReloaded, a failure marks
            // the title unavailable instead of showing an error.
            searchByDocId(
                    isReloaded = itemDetailState.isReloaded,
                    documentId = searchResult?.documentId
            )
            getCoverArt()

            // A reloaded state already carries its details, so they are shown at once without
            // waiting for the search.
            if (itemDetailState.isReloaded) {
                displayAdditionalDetails(itemSearchResult.additionalDetails.details.value)
            }
        } else {
            // A staff list item only supplies ids, title, author and cover art; the rest arrives
            // from the document search.
            itemDetailState.staffListItem?.let {
                val staffSearchResult =
                        SearchResult(
                                it.bcssId,
                                it.catalogingKey,
                                title = it.title,
                                author = it.author,
                                coverArt = SerializableCoverArt(it.coverArt)
                        )

                searchResult = staffSearchResult
            }
            // Runs even without a staff item; searchResult is then still null, so searchByDocId
            // returns at once on the null id.
            searchAndLoadStaffListItem()
        }
    }

    private fun searchAndLoadStaffListItem() {
        // Cover art, summary and availability wait for the search, since they depend on fields
        // such as isbn and ercId that the merge fills in.
        searchByDocId(isReloaded = false, documentId = searchResult?.documentId, fillSearchResult = true) { 
            getCoverArt()
            getSummary()
            fetchItemAvailability()
        }
    }

    open fun searchByDocId(
            isReloaded: Boolean,
            documentId: String?,
            fillSearchResult: Boolean = false,
            postSuccessCall: (() -> Unit)? = null
    ) {
        // A null or blank id skips the request and leaves the details loading state unchanged.
        if (documentId.isNullOrBlank()) return
        itemDetailLoadingStatus.additionalDetails.value = LoadState.Loading()

        viewModelScope.launch(dispatchIO) {
            apiCall(
                    call = {
                        searchRepository.search(documentId = documentId)
                    },
                    onSuccess = {
                        val itemSearchResult = it.searchResults[0]

                        // Keep the current item and take over the fetched fields; fall back to
                        // the fetched item when there is no current one
                        searchResult = if(fillSearchResult){
                            // For a staff item, this keeps its title, author and cover art but
                            // takes ercId, isbn and the other ids from the fetched record.
                            searchResult?.copy(
                                    ercId = itemSearchResult.ercId,
                                    pubDate = itemSearchResult.pubDate,
                                    format = itemSearchResult.format,
                                    edition = itemSearchResult.edition,
                                    isbn = itemSearchResult.isbn,
                                    upc = itemSearchResult.upc,
                                    oclc = itemSearchResult.oclc,
                                    additionalDetails = itemSearchResult.additionalDetails
                            )
                        } else {
                            // Otherwise only the additional details are replaced, leaving the
                            // fields that came with the passed state untouched.
                            searchResult?.copy(
                                    additionalDetails = itemSearchResult.additionalDetails
                            )
                        } ?: itemSearchResult

                        displayAdditionalDetails(
                                itemSearchResult.additionalDetails.details.value
                        )
                        itemDetailLoadingStatus.additionalDetails.value = LoadState.Loaded()
                        postSuccessCall?.invoke()
                    },
                    onFail = {
                        itemDetailLoadingStatus.additionalDetails.value =
                                if (isReloaded) {
                                    // A failed refetch on a reloaded screen marks the title
                                    // unavailable and sets the state to Loaded, not Error, so
                                    // onRefreshClick does not retry it.
                                    isTitleUnavailable.value = true
                                    LoadState.Loaded()
                                } else {
                                    LoadState.Error(it.message)
                                }
                    }
            )
        }
    }

    /**
     * Builds the additional details rows. For example, {"ISBN": […], "ABSTRACT": […]} with
     * ABSTRACT translated as "Abstract" yields one row, (("Abstract", "ABSTRACT"), (true,
     * values)), and ISBN is dropped. Rows sort by translated label, with null labels first.
     */
    open fun displayAdditionalDetails(details: HashMap<String, List<SearchResultField>>) {
        // postValue lets this be called from the IO coroutine in searchByDocId as well as from the
        // main thread.
        _additionalDetailsList.postValue(
                details
                        .filterKeys { !keysToExcludeFromAD.contains(it) }
                        .entries
                        .associate {
                            Pair(
                                    fieldTranslations?.firstOrNull { field -> field.id == it.key }?.name,
                                    it.key
                            ) to Pair(longFields.contains(it.key), it.value)
                        }
                        .toList()
                        .sortedBy { it.first.first }
        )
    }

    open fun getCoverArt() {
        val item = searchResult
        // Fetches when no bitmap is loaded yet, or when the item has neither an ercId nor an
        // ercCoverImageUrl to supply a cover.
        if (item != null &&
                        (item.coverArt.bitmap.value == null ||
                                (item.ercId == null && item.ercCoverImageUrl == null))
        ) {
            viewModelScope.launch(dispatchIO) {
                // The large cover goes into largeCoverArt of whichever item is current when the
                // call returns; a failure leaves it unset.
                apiCall(
                        call = {
                            enrichedContentRepository.getCoverArt(
                                    title = item.title,
                                    author = item.author,
                                    isbn = item.isbn,
                                    size = "L",
                                    upc = item.upc,
                                    oclc = item.oclc
                            )
                        },
                        onSuccess = { searchResult?.largeCoverArt?.bitmap?.value = it },
                        onFail = {
                            // Failure is ignored
                        }
                )
            }
        }
    }

    open fun getSummary() {
        val item = searchResult
        // Without an isbn no request is made and the summary state is left as it was.
        if (item != null && item.isbn != null) {
            itemDetailLoadingStatus.summary.value = LoadState.Loading()

            viewModelScope.launch(dispatchIO) {
                apiCall(
                        call = { enrichedContentRepository.getSummary(item.isbn) },
                        onSuccess = {
                            searchResult?.summary?.summary?.value = it
                            itemDetailLoadingStatus.summary.value = LoadState.Loaded()
                        },
                        onFail = { itemDetailLoadingStatus.summary.value = LoadState.Error(it.message) }
                )
            }
        }
    }

    open fun onIsbnCopyClick(clipboardManager: ClipboardManager) {
        // Callers must only offer this when the item has an isbn; otherwise the !! throws.
        clipboardManager.setText(AnnotatedString(searchResult?.isbn!!))
    }

    open fun onAdditionalDetailsRowClick(isAdditionalDetailsExpanded: Boolean) {
        // Posts the inverse of the state the caller passes, so the view must pass the state it
        // currently shows; setting value requires the main thread.
        _isAdditionalDetailsExpanded.value = !isAdditionalDetailsExpanded
    }

    open fun onDismiss() {
        _onBackPressed.postValue(Unit)
    }

    open fun onBookSummaryRowClick(isBookSummaryExpanded: Boolean) {
        _isBookSummaryExpanded.value = !isBookSummaryExpanded
    }

    /**
     * The sheet moves through OPENING, OPEN, CLOSING and CLOSED, each step posted by its own call.
     */
    open fun openSheet() {
        _bottomSheetState.postValue(SheetStateEnum.OPENING)
    }

    open fun afterOpenSheet() {
        _bottomSheetState.postValue(SheetStateEnum.OPEN)
    }

    open fun closeSheet() {
        _bottomSheetState.postValue(SheetStateEnum.CLOSING)
    }

    open fun afterCloseSheet() {
        _bottomSheetState.postValue(SheetStateEnum.CLOSED)
    }

    /**
     * Looks in the searchable field list, while getFieldById looks in the translations; both
     * return null before onStartup or when the id is absent.
     */
    open fun getSearchableFieldById(fieldId: String?): SearchField? {
        return searchableFieldList?.firstOrNull { it.id == fieldId }
    }

    open fun getFieldById(fieldId: String?): SearchField? {
        return fieldTranslations?.firstOrNull { it.id == fieldId }
    }

    open fun isFieldSearchable(fieldId: String?): Boolean {
        // Both checks are needed, so "AUTHOR" is only searchable when the searchable field list
        // also has an AUTHOR entry.
        return searchableFieldIds.contains(fieldId) && getSearchableFieldById(fieldId) != null
    }

    open fun onFieldClick(fieldId: String?, values: List<SearchResultField>) {
        // Fields without a translation entry ignore clicks.
        val field = getFieldById(fieldId) ?: return

        // For example, two subjects open the sheet listing both values, while a single value goes
        // straight to a search; an empty list reaches values[0] and throws.
        if (values.size > 1) {
            // Header, list and sheetFieldId are set before openSheet posts, so the sheet opens
            // with its contents already in place.
            _sheetHeader.value = field.name
            _sheetList.value = values.map { it.value }
            sheetFieldId = field.id
            openSheet()
        } else {
            _navigateToFragment.postValue(
                    NavigateToFragment(
                            DiscoverFragment::class,
                            SearchForField(field, values[0].value)
                    )
            )
        }
    }

    open fun displayLabelByFieldId(fieldId: String?): String {
        // Falls back to the raw id, or to an empty string when the id is null.
        return getFieldById(fieldId)?.name ?: fieldId.orEmpty()
    }

    open fun isSheetFieldClickable(): Boolean {
        return isFieldSearchable(sheetFieldId)
    }

    open fun onPlaceHoldClick(
            item: SearchResult?,
            availability: ItemAvailability?,
            copy: AvailabilityCopy? = null
    ) {
        // A null item or one without an ercId takes the physical hold path.
        if (item?.ercId == null) {
            _onPlacePhysicalHold.postValue(PlacePhysicalHoldDetails(item, availability, copy))
        } else {
            _onPlaceDigitalHold.postValue(SearchResultItemAvailability(item, availability))
        }
    }

    open fun onSheetFieldClick(value: String) {
        val field = getFieldById(sheetFieldId) ?: return
        _navigateToFragment.postValue(
                NavigateToFragment(DiscoverFragment::class, SearchForField(field, value))
        )
    }

    /**
     * Does nothing, not even a loading state, when there is no current item.
     */
    open fun fetchItemAvailability() {
        val item = searchResult ?: return
        itemDetailLoadingStatus.availability.value = LoadState.Loading()

        viewModelScope.launch(dispatchIO) {
            apiCall(
                    call = {
                        if (item.ercId != null) {
                            searchRepository.getDigitalItemAvailability(item.ercId)
                        } else {
                            // When no location is found, null coordinates are passed on to the
                            // availability request.
                            val location = getUserLocation(application.baseContext)
                            searchRepository.getPhysicalItemAvailability(
                                    key = item.catalogingKey,
                                    latitude = location?.latitude,
                                    longitude = location?.longitude
                            )
                        }
                    },
                    onSuccess = {
                        _itemAvailability.postValue(it)
                        itemDetailLoadingStatus.availability.value = LoadState.Loaded()
                    },
                    onFail = { itemDetailLoadingStatus.availability.value = LoadState.Error(it.message) }
            )
        }
    }

    open fun onLoginButtonClick() {
        // isReloaded is true, so the screen reopened after login shows the stored details at once
        // and treats a failed refetch as an unavailable title.
        val itemDetailState = searchResult?.let {
            ItemDetailState(searchResult = it, isReloaded = true)
        }

        // Two destinations are given in order, the discover screen and then this item's screen
        // with its state.
        _openLoginSheet.postValue(
                LoginOptions(
                        listOf(
                                NavigateToFragment(DiscoverFragment::class, null),
                                NavigateToFragment(ItemDetailsFragment::class, itemDetailState)
                        )
                )
        )
    }

    open fun onViewAvailabilityClick(itemAvailability: ItemAvailability) {
        _navigateToFragment.postValue(
                NavigateToFragment(
                        AvailabilityFragment::class,
                        SearchResultItemAvailability(searchResult, itemAvailability)
                )
        )
    }

    open fun onCheckoutClick() {
        // Uses the last availability posted to the event, which is null if none has arrived yet.
        _openCheckoutSheet.postValue(
                SearchResultItemAvailability(searchResult, _itemAvailability.value)
        )
    }

    open fun onRefreshClick() {
        // If the search failed while availability is still None, the item came from a staff list
        // and the whole chained load is redone; otherwise only the search is repeated.
        if (itemDetailLoadingStatus.additionalDetails.value is LoadState.Error) {
            // Availability is never started for a staff list item until its search succeeds.
            if (itemDetailLoadingStatus.availability.value is LoadState.None) {
                searchAndLoadStaffListItem()
            } else {
                searchByDocId(false, searchResult?.documentId)
            }
        }

        // Each part is retried on its own, so a failed summary does not reload parts that already
        // succeeded.
        if (itemDetailLoadingStatus.summary.value is LoadState.Error) {
            getSummary()
        }

        if (itemDetailLoadingStatus.availability.value is LoadState.Error) {
            fetchItemAvailability()
        }
    }

    open fun onSimilarTitleSearchClick() {
        // Leaves the screen through the same back event as onDismiss.
        onDismiss()
    }

    /**
     * All three states start as None, which onRefreshClick relies on to tell a load that never
     * started from one that failed.
     */
    data class ItemDetailLoadingStatus(val additionalDetails: MutableState<LoadState> =
        mutableStateOf(LoadState.None()),
    val summary: MutableState<LoadState> =
        mutableStateOf(LoadState.None()),
    val availability: MutableState<LoadState> =
        mutableStateOf(LoadState.None()),)
}
