/*
 * Renders the search results screen entirely from the state of a SearchViewModel. It observes the
 * results, the total count, the facets and the selected filter count as LiveData, and reads the
 * app config and the search loading state. A Scaffold holds a filter button and a body whose
 * content is chosen by the loading state: a loader, an empty-state message, a scrolling results
 * list or an error icon. Each row of the list is built by SearchResultItem, which looks up its own
 * position in the view model's current list to number its card and its test tag. Taps and the end
 * of the list call back into the view model for filters, details, an additional search source and
 * more results.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.ui.composables.BookResultCard
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.discover.SearchViewModel

/**
 * Holds no state of its own; every value comes from the passed view model, and the screen
 * recomposes whenever an observed LiveData emits or a read state value changes.
 */
@Composable
fun SearchResults(searchViewModel: SearchViewModel) {
    // Observed with no initial value, so this is null until the LiveData first emits; while it is
    // null the Loaded branch below draws nothing.
    val searchResults by searchViewModel.searchResults.observeAsState()
    // Nullable, and passed down unchanged to every row, where a null total is shown as 0 in the
    // test tag.
    val totalResultCount by searchViewModel.totalResultCount.observeAsState()
    // Only its nullness is used here: it decides whether the filter button is shown at all.
    val searchFacets by searchViewModel.searchFacets.observeAsState()
    // Starts at defaultSelectedFilterCount, so the filter button has a count to show before the
    // LiveData first emits.
    val selectedFilterCount by searchViewModel.selectedFilterCount.observeAsState(
        searchViewModel.defaultSelectedFilterCount
    )
    // Read through a delegate, so brandColor and additionalSearchSource always come from the
    // config's current value when the screen is composed.
    val appConfig by searchViewModel.appConfig
    // Kept as the holder rather than unwrapped; its value is read in the when below, which picks
    // the body for the current load state.
    val loadState = searchViewModel.searchLoadingState

    // Generate search UI
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.calloutGray))
            .testTag("search results screen"),
        floatingActionButton = {
            // Don't show floating action button if search facets are not available
            if (searchFacets != null) {
                // Floating action button showing the selected filter count
                ExtendedFloatingActionButton(
                    onClick = { searchViewModel.openFilterSheet() },
                    shape = RoundedCornerShape(100.dp),
                    containerColor = appConfig.brandColor,
                    contentColor = colorResource(id = R.color.textInverted),
                    content = {
                        Text(text = selectedFilterCount.toString())
                    }
                )
            }
        },
        content = { values ->
            Column(modifier = Modifier.padding(values)) {
                // Branches match the state by type with is; any state other than Loading, Loaded
                // or Error falls through to the empty else branch and leaves the column blank.
                when (loadState.value) {
                    is BaseViewModel.LoadState.Loading -> {
                        // Fills the whole padded content area, so the loader sits in the centre of
                        // the screen rather than at the top of the column.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .testTag("search results loader"),
                            contentAlignment = Alignment.Center,
                            content = { LibraryLoader() }
                        )
                    }
                    is BaseViewModel.LoadState.Loaded -> {
                        // An empty list shows the empty-state column. A non-empty list goes to a
                        // lazy column that asks the view model for later results at the last item.
                        searchResults?.let { results ->
                            if (results.isEmpty()) {
                                // Centres the icon, label and optional button horizontally, with a
                                // 32 dp inset on each side so the centred text wraps inside it.
                                Column(
                                    modifier = Modifier
                                        .padding(horizontal = 32.dp)
                                        .testTag("search results empty"),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Display frown icon
                                    Image(
                                        painterResource(id = R.drawable.face_frown),
                                        contentDescription = null,
                                        modifier = Modifier.padding(top = 48.dp)
                                    )

                                    // Display empty search results label
                                    Text(
                                        stringResource(id = R.string.discover_search_results_empty),
                                        modifier = Modifier.padding(top = 24.dp),
                                        textAlign = TextAlign.Center,
                                        style = TextStyle(
                                            color = colorResource(id = R.color.textSecondary),
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Normal
                                        )
                                    )

                                    // Allow searching via additional configured source, if configured
                                    if (appConfig.additionalSearchSource.isNotBlank()) {
                                        // The modifier order matters: the top padding is applied
                                        // first, then the button takes the full width, and the 24
                                        // dp horizontal padding is taken inside that width,
                                        // leaving the button inset on both sides.
                                        Button(
                                            text = stringResource(R.string.discover_search_button_additional_search),
                                            modifier = Modifier
                                                .padding(top = 16.dp)
                                                .fillMaxWidth()
                                                .padding(horizontal = 24.dp),
                                            style = ButtonStyle.FILLED,
                                            icon = ButtonIcon.DATAFLOW,
                                            onClick = { searchViewModel.onAdditionalSearchSourcesClick() }
                                        )
                                    }
                                }
                            } else {
                                // Show search results list as vertical column
                                LazyColumnGradient(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .testTag("search results column"),
                                    verticalArrangement = Arrangement.spacedBy(1.dp),
                                    onLoadMoreLastItem = { searchViewModel.searchResultsOnLoadMoreResults() },
                                    content = {
                                        items(results) { result ->
                                            SearchResultItem(result, searchViewModel, totalResultCount)
                                        }
                                    },
                                )
                            }
                        }
                    }
                    is BaseViewModel.LoadState.Error -> {
                        // Display error icon
                        Icon(
                            painter = painterResource(id = R.drawable.alert_triangle),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 24.dp)
                                .size(64.dp),
                            tint = colorResource(id = R.color.textPrimary)
                        )
                    }
                    else -> {}
                }
            }
        }
    )
}

/**
 * One search result as a book card; tapping it opens the title's details.
 */
@Composable
fun SearchResultItem(result: SearchResult, searchViewModel: SearchViewModel, totalResultCount: Int?) {
    // Found by an equality search through the view model's current list, not passed in from the
    // list. The third result gets index 2, and with a total of 57 its tag reads "search result 2
    // of 57". A list that is null gives 0. A result missing from the list gives -1. Results that
    // are equal to each other all get the index of the first one.
    val index = searchViewModel.searchResults.value?.indexOf(result) ?: 0
    // The result's format is shown as the card's badge, and the same index that is used in the
    // test tag is passed on to the card.
    BookResultCard(
        coverArt = result.coverArt.bitmap,
        title = result.title,
        author = result.author,
        pubDate = result.pubDate,
        edition = result.edition,
        badgeText = result.format,
        index = index,
        modifier = Modifier
            .clickable { searchViewModel.showItemDetail(result) }
            .testTag("search result $index of ${totalResultCount ?: 0}"),
    )
}
