/*
 * Builds the Discover screen from the LiveData flags in the search view model, showing a back bar,
 * a search field, and either search results or the discover content. Two modal bottom sheets, for
 * search criteria and for filters, follow a handshake: the view model sets OPENING or CLOSING, an
 * effect here animates the sheet, and then it calls the matching after method. A barcode found by
 * the scanner is passed on to the search view model. An alert dialog appears when the empty-search
 * flag is true.
 */
package velsanix.mobile.ui.discover

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.discover.search.SearchCriteriaBottomSheet
import velsanix.mobile.ui.discover.search.SearchField
import velsanix.mobile.ui.discover.search.SearchFilterBottomSheet
import velsanix.mobile.ui.discover.search.SearchResults
import velsanix.mobile.viewmodel.SheetStateEnum
import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel
import velsanix.mobile.viewmodel.discover.DiscoverViewModel
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.discover.SearchViewModel

@Composable
fun Discover(
    searchViewModel: SearchViewModel,
    searchFieldsViewModel: SearchFieldsViewModel,
    barcodeScannerViewModel: BarcodeScannerViewModel,
    discoverViewModel: DiscoverViewModel
) {


    // Has no initial value, so it is null until the scanner view model posts a result.
    val barcodeResult by barcodeScannerViewModel.barcodeResult.observeAsState()
    val showSearchResultScreen by searchViewModel.showSearchResultScreen.observeAsState(
        initial = searchViewModel.defaultShowSearchResultScreen
    )
    val showSearchField by searchViewModel.showSearchField.observeAsState(
        initial = searchViewModel.defaultShowSearchField
    )
    val searchBarActive by searchViewModel.searchBarActive.observeAsState(
        initial = searchViewModel.defaultSearchBarActive
    )
    val showEmptySearchAlert by searchViewModel.showEmptySearchAlert.observeAsState(
        initial = searchViewModel.showEmptySearchAlert
    )
    // Remembered, so the sheet that is drawn and the effects that expand or hide it use the same
    // state object. Skipping the partial state makes expand go straight to full height.
    val criteriaBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val criteriaSheetState by searchViewModel.searchCriteriaSheetState.observeAsState(
        initial = searchViewModel.defaultSearchCriteriaSheetState
    )
    val filterBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val filterSheetState by searchViewModel.searchFilterSheetState.observeAsState(
        initial = searchViewModel.defaultFilterCriteriaSheetState
    )
    val searchString by searchViewModel.searchString.observeAsState()
    val isSuccessiveSearch by searchViewModel.isSuccessiveSearch.observeAsState(
        initial = searchViewModel.defaultIsSuccessiveSearch
    )

    // set the screen label
    val screenLabel = stringResource(R.string.discover_screen_label)

    // Screen-level semantics give the whole column an accessibility description built from the
    // screen label, and the test tag lets UI tests find the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.backgroundPrimary))
            .testTag("discover base screen")
            .semantics {
                description(
                    R.string.common_screen_label,
                    screenLabel
                )
            }
            ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AnimatedVisibility(
            visible = !showSearchResultScreen && !searchBarActive,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
        }
        // On a successive search, the back bar shows the current search string as its title, or an
        // empty title while that string is null.
        if (isSuccessiveSearch) {
            ScreenBackTopBar(
                searchString ?: ""
            ) { searchViewModel.onBackClick() }
        }
        AnimatedVisibility(
            visible = showSearchField,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            SearchField(searchViewModel, searchFieldsViewModel)
        }
        // The results replace the discover content rather than appearing beside it.
        if (showSearchResultScreen) {
            SearchResults(searchViewModel)
        } else {
            DiscoverScreen(discoverViewModel, searchViewModel)
        }
    }

    // The sheet stays composed in every state except CLOSED, so it is still on screen while its
    // open and close animations run. Placing it outside the column lets it overlay the screen.
    if (criteriaSheetState != SheetStateEnum.CLOSED) {
        SearchCriteriaBottomSheet(
            searchViewModel,
            searchFieldsViewModel,
            criteriaBottomSheetState
        )
    }

    if (filterSheetState != SheetStateEnum.CLOSED) {
        SearchFilterBottomSheet(
            searchViewModel,
            filterBottomSheetState
        )
    }

    // This runs in the composition body, so it is called again on each recomposition while the
    // result is non-null. The view model is given a callback that clears the scanner result.
    barcodeResult?.let {
        searchViewModel.onBarcodeResult(it) {
            barcodeScannerViewModel.clearBarcodeResult()
        }
    }

    // Comparing with true keeps the dialog hidden for any other value, including null.
    if (showEmptySearchAlert == true) {
        Dialog(
            title = stringResource(R.string.discover_search_empty_search_alert_title),
            text = stringResource(R.string.discover_search_empty_search_alert_message),
            confirmButtonText = stringResource(R.string.common_button_ok),
            onConfirm = { searchViewModel.closeEmptySearchAlert() }
        )
    }

    // Keyed on the sheet state, so the effect restarts on each change. Because expand and hide
    // suspend until their animation ends, the after method runs only after the animation finishes.
    // If the state changes mid-animation, the effect is cancelled and the old after method is
    // skipped.
    LaunchedEffect(criteriaSheetState) {
        when (criteriaSheetState) {
            SheetStateEnum.OPENING -> {
                criteriaBottomSheetState.expand()
                searchViewModel.afterOpenSearchCriteriaSheet()
            }

            SheetStateEnum.CLOSING -> {
                criteriaBottomSheetState.hide()
                searchViewModel.afterCloseSearchCriteriaSheet()
            }

            else -> {}
        }
    }

    // This is the same handshake for the filter sheet, driven by its own state and its own bottom
    // sheet state object.
    LaunchedEffect(filterSheetState) {
        when (filterSheetState) {
            SheetStateEnum.OPENING -> {
                filterBottomSheetState.expand()
                searchViewModel.afterOpenFilterSheet()
            }

            SheetStateEnum.CLOSING -> {
                filterBottomSheetState.hide()
                searchViewModel.afterCloseFilterSheet()
            }

            else -> {}
        }
    }
}
