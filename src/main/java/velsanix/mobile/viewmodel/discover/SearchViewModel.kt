/*
 * Drives the search flow: a search bar, a search-by and limit criteria sheet, a facet filter
 * sheet, paged results with cover art, and barcode scanning. User actions call the open methods,
 * which update LiveEvent and Compose state and launch repository calls on dispatchIO through
 * apiCall. initialSearch resets results and facets and loads the first 25 hits, and filterSearch
 * reloads them with the applied facets while keeping the facet list.
 * searchResultsOnLoadMoreResults appends further pages. The filter sheet edits a working copy of
 * the facets that only filterSheetApplyButtonClick commits to selectedSearchFacets.
 */
package velsanix.mobile.viewmodel.discover

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import velsanix.mobile.R
import velsanix.mobile.model.ItemDetailState
import velsanix.mobile.model.WebViewData
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.model.discover.SearchForField
import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.model.search.SearchFacetNavigator
import velsanix.mobile.model.search.SearchField
import velsanix.mobile.model.search.SearchLimit
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.network.enrichedContent.repository.EnrichedContentRepository
import velsanix.mobile.network.image.repository.ImageRepository
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum

const val DEFAULT_SEARCH_LIMIT_KEY: Int = -1
const val DEFAULT_SEARCH_BY_ID: String = "default"

open class SearchViewModel(
    private val application: Application,
    private val searchRepository: SearchRepository,
    private val enrichedContentRepository: EnrichedContentRepository,
    private val imageRepository: ImageRepository,
    institutionState: InstitutionState,
) : BaseViewModel(application) {

    /**
     * Guards onStartup so its arguments are applied once per view model instance.
     */
    private var hasBeenInitialized = false
    /**
     * Holds the facets applied to the current search, where null means no filter. Only
     * filterSheetApplyButtonClick sets it to a list, and initialSearch and searchFieldOnCancel set
     * it back to null.
     */
    private var selectedSearchFacets: List<SearchFacet>? = null
    /**
     * Set while a load-more request is in flight so further calls do not start overlapping page
     * requests; it is cleared on both success and failure.
     */
    private var hasRequestedAdditionalResults = false

    val appConfig = institutionState.appConfig

    private val _selectedSearchBy = LiveEvent<SearchField?>()
    val selectedSearchBy: LiveData<SearchField?> get() = _selectedSearchBy
    private val _selectedSearchLimit = LiveEvent<SearchLimit?>()
    val selectedSearchLimit: LiveData<SearchLimit?> get() = _selectedSearchLimit

    private val _openWebView = LiveEvent<WebViewData>()
    val openWebView: LiveData<WebViewData> get() = _openWebView
    private val _searchString = LiveEvent<String?>()
    val searchString: LiveData<String?> get() = _searchString
    val defaultSearchString = ""
    private val _showSearchResultScreen = LiveEvent<Boolean>()
    val showSearchResultScreen: LiveData<Boolean> get() = _showSearchResultScreen
    val defaultShowSearchResultScreen = false
    private val _searchResults = LiveEvent<List<SearchResult>?>()
    val searchResults: LiveData<List<SearchResult>?> get() = _searchResults
    private val _totalResultCount = LiveEvent<Int?>()
    val totalResultCount: LiveData<Int?> get() = _totalResultCount
    private val _showSearchField = LiveEvent<Boolean>()
    val showSearchField: LiveData<Boolean> get() = _showSearchField
    val defaultShowSearchField = true
    private val _searchBarActive = LiveEvent<Boolean>()
    val searchBarActive: LiveData<Boolean> get() = _searchBarActive
    val defaultSearchBarActive = false
    private val _selectedFilterCount = LiveEvent<Int>()
    val selectedFilterCount: LiveData<Int> get() = _selectedFilterCount
    val defaultSelectedFilterCount = 0
    private val _searchFacets = LiveEvent<List<SearchFacet>?>()
    val searchFacets: LiveData<List<SearchFacet>?> get() = _searchFacets
    private val _searchCriteriaSheetState = LiveEvent<SheetStateEnum>()
    val searchCriteriaSheetState: LiveData<SheetStateEnum> get() = _searchCriteriaSheetState
    val defaultSearchCriteriaSheetState = SheetStateEnum.CLOSED
    private val _searchFilterSheetState = LiveEvent<SheetStateEnum>()
    val searchFilterSheetState: LiveData<SheetStateEnum> get() = _searchFilterSheetState
    val defaultFilterCriteriaSheetState = SheetStateEnum.CLOSED
    private val _onScanBarcode = LiveEvent<Unit>()
    val onScanBarcode: LiveData<Unit> get() = _onScanBarcode
    private val _onShowItemDetail = LiveEvent<ItemDetailState>()
    val onShowItemDetail: LiveData<ItemDetailState> get() = _onShowItemDetail
    private val _onShowBottomBar = LiveEvent<Boolean>()
    val onShowBottomBar: LiveData<Boolean> get() = _onShowBottomBar
    private val _onSuccessiveSearchBack = LiveEvent<Unit>()
    val onSuccessiveSearchBack: LiveData<Unit> get() = _onSuccessiveSearchBack
    private val _isSuccessiveSearch = LiveEvent<Boolean>()
    val isSuccessiveSearch: LiveData<Boolean> get() = _isSuccessiveSearch
    private val _searchFilterItemHeight = LiveEvent<Int>()
    val searchFilterItemHeight: LiveData<Int> get() = _searchFilterItemHeight
    /**
     * Stays null until the first search; after that, initialSearch and filterSearch set it to
     * Loading and then to Loaded or Error.
     */
    val searchLoadingState = mutableStateOf<LoadState?>(null)
    private val _showEmptySearchAlert = LiveEvent<Boolean>()
    val showEmptySearchAlert: LiveData<Boolean> get() = _showEmptySearchAlert

    /**
     * Holds the query of the last submitted search. Closing the search bar restores the field to
     * it, and submitting the same text again is skipped.
     */
    private var previousSearchString = ""
    /**
     * Working copy of facet selections while the filter sheet is open; each entry is a copy of a
     * facet that holds only the navigators the user ticked.
     */
    private val filterSheetSelectedFacets = mutableStateListOf<SearchFacet>()
    /**
     * Labels of the facets whose rows are expanded in the filter sheet.
     */
    private val filterSheetExtendedFacets = mutableStateListOf<String>()
    val defaultIsSuccessiveSearch = false
    val defaultSearchFilterItemHeight = 0

    open fun onStartup(searchForField: SearchForField?, searchLimitList: List<SearchLimit>?) {
        if (hasBeenInitialized == false) {
            hasBeenInitialized = true
            if (searchForField != null) {
                _isSuccessiveSearch.value = true
                _selectedSearchBy.value = searchForField.searchField
                _searchString.value = searchForField.value
                // searchString.value is read right after the synchronous set above, so it already
                // holds searchForField.value. No limit is passed because the limit below is chosen
                // afterwards.
                initialSearch(searchString.value, searchForField.searchField, null)
            }
            if (searchLimitList != null) {
                // Prefer the configured default limit, otherwise the first one
                val selectedLimit = searchLimitList.find {
                    it.key == appConfig.value.defaultSearchLimit
                } ?: searchLimitList.getOrNull(0)
                // getOrNull returns null for an empty list, so with no limits nothing is posted
                // and selectedSearchLimit keeps no value.
                selectedLimit?.let { _selectedSearchLimit.postValue(it) }
            }
        }

    }

    open fun onBackClick() {
        _onSuccessiveSearchBack.postValue(Unit)
    }

    open fun scanBarcode() {
        _onScanBarcode.postValue(Unit)
    }

    //Home Screen
    open fun onAdditionalSearchSourcesClick() {
        // Opens the configured additional search source in a web view, titled with the
        // additional-search string resource.
        _openWebView.postValue(
            WebViewData(
                appConfig.value.additionalSearchSource,
                application.getString(R.string.home_button_additional_search)
            )
        )
    }

    //Search Screen(s)
    open fun showItemDetail(result: SearchResult) {
        _onShowItemDetail.postValue(ItemDetailState(result))
    }

    open fun showBottomBar(show: Boolean) {
        _onShowBottomBar.postValue(show)
    }

    open fun initialSearch(
        query: String?,
        searchBy: SearchField?,
        searchLimit: SearchLimit?
    ) {
        // Starts a fresh search: it clears results, count, facets and applied filters, then asks
        // the repository for 25 results from offset 0. The cleared fields use synchronous value
        // writes so readers see nulls at once, while the two visibility flags are posted.
        _showSearchField.postValue(true)
        _showSearchResultScreen.postValue(true)
        _totalResultCount.value = null
        _searchResults.value = null
        _searchFacets.value = null
        selectedSearchFacets = null
        _selectedFilterCount.value = 0
        searchLoadingState.value = LoadState.Loading()
        viewModelScope.launch(dispatchIO) {
            apiCall(
                {
                    searchRepository.search(
                        query,
                        0,
                        25,
                        selectedSearchBy = searchBy,
                        selectedSearchLimit = searchLimit
                    )
                }, { data ->
                    viewModelScope.launch(dispatchIO) {
                        // Cover art is requested after the list is posted, and getCoverArt
                        // launches its own coroutine per result, so the loop does not wait for
                        // images.
                        _searchResults.postValue(data.searchResults)
                        _totalResultCount.postValue(data.totalResults)
                        _searchFacets.postValue(data.searchFacets)
                        data.searchResults.forEach { result ->
                            getCoverArt(result)
                        }
                        // Loaded is set once every cover-art request has been launched, not once
                        // the requests have finished.
                        searchLoadingState.value = LoadState.Loaded()
                    }
                }, { errorData ->
                    searchLoadingState.value = LoadState.Error(errorData.message)
                }
            )
        }
    }

    /**
     * Reruns the query with a facet list, again from offset 0 with 25 results. Unlike
     * initialSearch it leaves searchFacets, selectedSearchFacets and the filter count alone, so
     * the sheet keeps offering the full facet set alongside the applied selection.
     */
    open fun filterSearch(
        query: String?,
        facetList: List<SearchFacet>?,
        searchBy: SearchField?,
        searchLimit: SearchLimit?
    ) {
        _showSearchField.postValue(true)
        _totalResultCount.value = null
        _searchResults.value = null
        searchLoadingState.value = LoadState.Loading()
        viewModelScope.launch(dispatchIO) {
            apiCall(
                {
                    searchRepository.search(
                        query,
                        0,
                        25,
                        selectedSearchFacets = facetList,
                        selectedSearchBy = searchBy,
                        selectedSearchLimit = searchLimit
                    )
                }, { data ->
                    _searchResults.postValue(data.searchResults)
                    _totalResultCount.postValue(data.totalResults)
                    data.searchResults.forEach { result ->
                        getCoverArt(result)
                    }
                    searchLoadingState.value = LoadState.Loaded()
                }, { errorData ->
                    searchLoadingState.value = LoadState.Error(errorData.message)
                }
            )
        }
    }

    /**
     * Fetches one result's cover in its own coroutine. When the result has both an ercId and an
     * ercCoverImageUrl, the image is loaded from that URL; otherwise the enriched content
     * repository is queried with the title, author and identifiers. The bitmap is written into the
     * result's own state, so observers of that result see the image without the list being
     * reposted.
     */
    open fun getCoverArt(searchResult: SearchResult) {
        viewModelScope.launch(dispatchIO) {
            apiCall({
                if (searchResult.ercId != null && searchResult.ercCoverImageUrl != null) {
                    imageRepository.getImage(
                        searchResult.ercCoverImageUrl
                    )
                } else {
                    enrichedContentRepository.getCoverArt(
                        searchResult.title,
                        searchResult.author,
                        searchResult.isbn,
                        "M",
                        searchResult.upc,
                        searchResult.oclc
                    )
                }
            }, { coverArt ->
                searchResult.coverArt.bitmap.value = coverArt
            }, {
                // cover art failures are ignored
            })
        }
    }

    /**
     * The criteria sheet moves through OPENING, OPEN, CLOSING and CLOSED. The open and close calls
     * post the transitional states, and the after calls post the settled ones.
     */
    open fun openSearchCriteriaSheet() {
        _searchCriteriaSheetState.postValue(SheetStateEnum.OPENING)
    }

    open fun afterOpenSearchCriteriaSheet() {
        _searchCriteriaSheetState.postValue(SheetStateEnum.OPEN)
    }

    open fun closeSearchCriteriaSheet() {
        _searchCriteriaSheetState.postValue(SheetStateEnum.CLOSING)
    }

    open fun afterCloseSearchCriteriaSheet() {
        _searchCriteriaSheetState.postValue(SheetStateEnum.CLOSED)
    }

    /**
     * Seeds the working copy from the applied facets and expands each facet that already has
     * selections, so reopening the sheet shows the last applied filters. The clears drop any edits
     * left from an earlier opening.
     */
    open fun openFilterSheet() {
        filterSheetSelectedFacets.clear()
        filterSheetExtendedFacets.clear()
        selectedSearchFacets?.let { selectedSearchFacets ->
            filterSheetSelectedFacets.addAll(selectedSearchFacets)
            filterSheetExtendedFacets.addAll(selectedSearchFacets.map { it.label })
        }
        _searchFilterSheetState.postValue(SheetStateEnum.OPENING)
    }

    open fun afterOpenFilterSheet() {
        _searchFilterSheetState.postValue(SheetStateEnum.OPEN)
    }

    /**
     * Clears the working copy, so edits made without pressing apply are lost.
     */
    open fun closeFilterSheet() {
        _searchFilterSheetState.postValue(SheetStateEnum.CLOSING)
        filterSheetSelectedFacets.clear()
        filterSheetExtendedFacets.clear()
    }

    open fun afterCloseFilterSheet() {
        _searchFilterSheetState.postValue(SheetStateEnum.CLOSED)
    }

    //Magnifying Glass Search Bar Components
    open fun searchFieldOnValueChange(string: String) {
        _searchString.value = string
    }

    open fun searchFieldOnClear() {
        _searchString.value = ""
    }

    /**
     * Closing the bar puts back the last submitted query and discards unsubmitted typing; the
     * bottom bar is hidden while the bar is active.
     */
    open fun searchFieldOnActiveChange(isActive: Boolean) {
        _searchBarActive.value = isActive
        if (isActive == false) {
            _searchString.value = previousSearchString
        }
        showBottomBar(!isActive)
    }

    /**
     * Empty input shows an alert instead of searching, and input equal to previousSearchString is
     * not searched again. previousSearchString is updated before searchFieldOnActiveChange(false)
     * runs, so that restore keeps the new query; for example, after searching "cats", submitting
     * "dogs" stores "dogs" and then restores "dogs".
     */
    open fun searchFieldOnSearch(searchValue: String) {
        if (searchValue.isEmpty()) {
            onShowEmptySearchAlert()
        } else if (searchValue != previousSearchString) {
            previousSearchString = searchString.value ?: ""
            initialSearch(
                query = searchString.value,
                searchBy = selectedSearchBy.value,
                searchLimit = selectedSearchLimit.value
            )
        }
        searchFieldOnActiveChange(false)
    }

    /**
     * searchFieldOnActiveChange runs first, so its restore of the old query is overwritten by the
     * clears below. Forgetting previousSearchString lets the next identical query search again.
     */
    open fun searchFieldOnCancel() {
        searchFieldOnActiveChange(false)
        previousSearchString = ""
        _searchResults.value = null
        _showSearchResultScreen.value = false
        _totalResultCount.value = null
        _searchString.value = ""
        _searchFacets.value = null
        selectedSearchFacets = null
    }

    open fun onShowSearchField(showSearchField: Boolean) {
        _showSearchField.postValue(showSearchField)
    }

    //Search Results
    open fun searchResultsOnLoadMoreResults() {
        if (hasRequestedAdditionalResults == false) {
            hasRequestedAdditionalResults = true
            viewModelScope.launch(dispatchIO) {
                apiCall(
                    {
                        searchRepository.search(
                            searchString.value,
                            searchResults.value?.count(),
                            50,
                            selectedSearchFacets = selectedSearchFacets,
                            selectedSearchBy = selectedSearchBy.value,
                            selectedSearchLimit = selectedSearchLimit.value
                        )
                    }, { data ->
                        _searchResults.postValue(searchResults.value.orEmpty() + data.searchResults)
                        hasRequestedAdditionalResults = false
                        data.searchResults.forEach { result ->
                            getCoverArt(result)
                        }

                    }, {
                        hasRequestedAdditionalResults = false
                    }
                )
            }
        }
    }

    //Search Criteria Components
    open fun searchCriteriaOnSubmit(
        newSearchByValue: SearchField,
        newSearchLimitValue: SearchLimit
    ) {
        // A change is detected by search field id and limit key rather than by object equality;
        // with no current selection, any submitted value counts as a change.
        val hasSearchByChanged = selectedSearchBy.value?.id != newSearchByValue.id
        val hasSearchLimitChanged = selectedSearchLimit.value?.key != newSearchLimitValue.key
        if (hasSearchByChanged || hasSearchLimitChanged) {
            _selectedSearchBy.value = newSearchByValue
            _selectedSearchLimit.value = newSearchLimitValue
            // The search is redone only when a non-empty query already has results showing;
            // otherwise the new criteria take effect on the next search.
            if (searchString.value.isNullOrEmpty() == false && showSearchResultScreen.value == true) {
                initialSearch(
                    query = searchString.value,
                    searchBy = selectedSearchBy.value,
                    searchLimit = selectedSearchLimit.value
                )
            }
        }
        // The sheet closes whether or not anything changed.
        closeSearchCriteriaSheet()
    }

    open fun searchCriteriaOnScanBarcode(
        newSearchByValue: SearchField,
        newSearchLimitValue: SearchLimit
    ) {
        // The criteria are applied before scanning so that the barcode search uses them.
        searchCriteriaOnSubmit(newSearchByValue, newSearchLimitValue)
        scanBarcode()
    }

    /**
     * The scanned text is passed to initialSearch directly because the posted searchString is
     * applied later, so its value may still be the old query. callback runs after the search has
     * been started.
     */
    open fun onBarcodeResult(result: String, callback: () -> Unit) {
        _searchString.postValue(result)
        _searchBarActive.postValue(false)
        initialSearch(
            query = result,
            searchBy = selectedSearchBy.value,
            searchLimit = selectedSearchLimit.value
        )
        callback()
        showBottomBar(true)
    }

    //Filter Criteria Sheet
    open fun filterSheetResetFiltersClick() {
        // A reset only needs a new search when filters were applied; initialSearch then clears
        // them and reloads the unfiltered results.
        if (selectedSearchFacets != null) {
            initialSearch(
                query = searchString.value,
                searchBy = selectedSearchBy.value,
                searchLimit = selectedSearchLimit.value
            )
        }
        closeFilterSheet()
    }

    /**
     * Removes the facet's entry with all its ticked navigators, which returns the facet to the
     * state filterSheetShowCheckedDefault reports as true.
     */
    open fun filterSheetAllSelectedNavigator(searchFacet: SearchFacet) {
        val filterSheetSelectedFacet =
            filterSheetSelectedFacets.firstOrNull { it.value == searchFacet.value }
        filterSheetSelectedFacet?.let {
            filterSheetSelectedFacets.remove(it)
        }
    }

    /**
     * Returns true when none of the facet's navigators is ticked in the working copy.
     */
    open fun filterSheetShowCheckedDefault(searchFacet: SearchFacet): Boolean {
        return filterSheetSelectedFacets.firstOrNull { it.value == searchFacet.value } == null
    }

    /**
     * Facets are matched by value, and navigators by both value and code.
     */
    open fun filterSheetShowChecked(searchFacet: SearchFacet, searchNavigator: SearchFacetNavigator): Boolean {
        val facetValue = filterSheetSelectedFacets.firstOrNull { it.value == searchFacet.value }
        return facetValue?.navigators?.firstOrNull { it.value == searchNavigator.value && it.code == searchNavigator.code } != null

    }

    /**
     * Toggles a navigator: a ticked one is removed and an unticked one is added.
     */
    open fun filterSheetNavigatorSelected(searchFacet: SearchFacet, searchNavigator: SearchFacetNavigator) {
        if (filterSheetShowChecked(searchFacet, searchNavigator)) {
            filterSheetRemoveSelectedNavigator(searchFacet, searchNavigator)
        } else {
            filterSheetAddSelectedNavigator(searchFacet, searchNavigator)
        }
    }

    open fun filterSheetAddSelectedNavigator(
        searchFacet: SearchFacet,
        searchNavigator: SearchFacetNavigator
    ) {
        // Facet copies are written back by index instead of being changed in place, so readers of
        // the state list see the change.
        val facetIndex =
            filterSheetSelectedFacets.indexOfFirst { it.value == searchFacet.value }
        if (facetIndex == -1) {
            // new entry, doesn't exist
            filterSheetSelectedFacets.add(
                searchFacet.copy(navigators = listOf(searchNavigator))
            )
        } else {
            // update existing
            val facetNavigators = filterSheetSelectedFacets[facetIndex].navigators + searchNavigator
            filterSheetSelectedFacets[facetIndex] = filterSheetSelectedFacets[facetIndex].copy(
                navigators = facetNavigators
            )
        }
    }

    open fun filterSheetRemoveSelectedNavigator(
        searchFacet: SearchFacet,
        searchNavigator: SearchFacetNavigator
    ) {
        // A facet whose last navigator is removed is dropped entirely, so the working copy never
        // holds a facet with an empty navigator list.
        val facetIndex = filterSheetSelectedFacets.indexOfFirst { it.value == searchFacet.value }
        if (facetIndex != -1) {
            if (filterSheetSelectedFacets[facetIndex].navigators.count() > 1) {
                // navigators > 1, remove navigator from list and update
                val facetNavigators =
                    filterSheetSelectedFacets[facetIndex].navigators - searchNavigator
                filterSheetSelectedFacets[facetIndex] = filterSheetSelectedFacets[facetIndex].copy(
                    navigators = facetNavigators
                )
            } else {
                // navigators == 1, remove facet
                filterSheetSelectedFacets.remove(filterSheetSelectedFacets[facetIndex])
            }
        }
    }

    open fun filterSheetApplyButtonClick() {
        // An empty selection becomes null so it compares equal to the unfiltered state and does
        // not trigger a search.
        val facetList =
            if (filterSheetSelectedFacets.count() == 0) null else filterSheetSelectedFacets.toList()
        // List equality compares facets element by element, so reapplying the same selection skips
        // the search.
        if (selectedSearchFacets != facetList) {
            selectedSearchFacets = facetList
            // The badge count is the number of ticked navigators across all facets; for example,
            // facets with 2 and 1 ticked navigators give 3.
            _selectedFilterCount.value =
                facetList.orEmpty().sumOf { it.navigators.count() }
            filterSearch(
                query = searchString.value,
                facetList = selectedSearchFacets,
                searchBy = selectedSearchBy.value,
                searchLimit = selectedSearchLimit.value
            )
        }
        // toList() above copied the selection, so clearing the working copy here does not empty
        // the applied list.
        closeFilterSheet()
    }

    open fun filterSheetIsFacetExtended(facet: SearchFacet): Boolean {
        return filterSheetExtendedFacets.contains(facet.label)
    }

    /**
     * Expansion is keyed by label, so facets that share a label expand and collapse together.
     */
    open fun filterSheetFacetRowSelected(facet: SearchFacet) {
        if (filterSheetIsFacetExtended(facet)) {
            filterSheetExtendedFacets.remove(facet.label)
        } else {
            filterSheetExtendedFacets.add(facet.label)
        }
    }

    /**
     * Converts the measured pixel height to a whole number of dp; for example, 150 px at density
     * 2.0 gives 75, and fractions are truncated.
     */
    open fun setFilterSheetItemHeight(layoutCoordinates: LayoutCoordinates, density: Density) {
        _searchFilterItemHeight.value =
            density.run { layoutCoordinates.size.height.toDp().value.toInt() }
    }

    open fun onShowEmptySearchAlert() {
        _showEmptySearchAlert.postValue(true)
    }

    open fun closeEmptySearchAlert() {
        _showEmptySearchAlert.postValue(false)
    }
}
