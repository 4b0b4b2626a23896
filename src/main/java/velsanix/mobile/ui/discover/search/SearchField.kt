/*
 * Renders the search header of the discover screen: a tappable "search by" criteria row, the
 * search box, and a banner that shows the result count once results exist. Every value comes from
 * LiveData on the two view models and is observed as Compose state, so any emission recomposes the
 * column. The criteria row only raises an event on the search view model, and the search box
 * receives that same view model. Three flags drive visibility. A successive search hides the whole
 * input area. An active search bar collapses the criteria row and widens the box. The banner needs
 * the results flag, a loaded count and an inactive bar.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.utils.LocaleHelper
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.discover.SearchViewModel

/**
 * Most observers seed their first value from the view models' defaults, so the first frame matches
 * them before any emission. totalResultCount and searchLimitList have no initial value and stay
 * null until their LiveData emits.
 */
@Composable
fun SearchField(searchViewModel: SearchViewModel, searchFieldsViewModel: SearchFieldsViewModel) {
    // Observed Search String
    val searchString by searchViewModel.searchString.observeAsState(initial = searchViewModel.defaultSearchString)

    // Observed Search Bar Active
    val searchBarActive by searchViewModel.searchBarActive.observeAsState(initial = searchViewModel.defaultSearchBarActive)

    // Observed Total Result Count
    val totalResultCount by searchViewModel.totalResultCount.observeAsState()

    // Observed Selected Search By
    val selectedSearchBy by searchViewModel.selectedSearchBy.observeAsState(initial = searchFieldsViewModel.getDefaultSearchBy())

    // Observed Selected Search Limit
    val selectedSearchLimit by searchViewModel.selectedSearchLimit.observeAsState(initial = searchFieldsViewModel.getDefaultSearchLimit())

    // Observed Search Limit List
    val searchLimitList by searchFieldsViewModel.searchLimits.observeAsState()

    // Observed flag for the result header
    val showSearchResultScreen by searchViewModel.showSearchResultScreen.observeAsState(initial = searchViewModel.defaultShowSearchResultScreen)

    // Observed Successive Search trigger
    val isSuccessiveSearch by searchViewModel.isSuccessiveSearch.observeAsState(initial = searchViewModel.defaultIsSuccessiveSearch)

    // Children stack top-down and are left-aligned. The result header sits below the input area
    // even when that area is not composed.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // While a successive search is flagged, neither the criteria row nor the search box is
        // composed, so only the result header can appear.
        if (isSuccessiveSearch.not()) {
            // The criteria row animates out while the search bar is active. The box below also
            // drops its horizontal padding then, and animateContentSize smooths the width change.
            AnimatedVisibility(visible = !searchBarActive) {
                // Search By Row
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(
                            24.dp,
                        )
                        .clickable {
                            // The row opens nothing itself. It only tells the search view model to
                            // open the criteria sheet.
                            searchViewModel.openSearchCriteriaSheet()
                        }
                        .semantics {
                            // This sets the row's accessibility description from a string
                            // resource. The arrow icon has a null content description, so the row
                            // is announced as one element.
                            description(R.string.discover_search_button_criteria)
                        }
                        .testTag("discover search by row"),
                ) {
                    // The limit is appended only when the limit list holds at least one entry. For
                    // example, a search-by named "Title" with the limit "All" gives "Title | All".
                    // If the list is null or empty, the label reads just "Title".
                    Text(
                        text = "${selectedSearchBy?.name}${
                            if (searchLimitList.isNullOrEmpty().not()) " | ${selectedSearchLimit?.defaultName}" else ""
                        }",
                        style = TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )

                    // The arrow is decorative and is tinted gray. It marks the row as opening a
                    // picker.
                    Icon(
                        painter = painterResource(R.drawable.arrow_down),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(15.dp),
                        tint = colorResource(R.color.actionGray),
                    )
                }
            }

            // Search Box
            DiscoverSearchBox(
                searchViewModel = searchViewModel,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = if (searchBarActive) 0.dp else 24.dp,
                    )
                    .animateContentSize(),
            )
        }

        // Result Header
        if (showSearchResultScreen && totalResultCount != null && !searchBarActive) {
            // The 32dp top padding on the divider separates the banner from the input area above
            // it.
            HorizontalDivider(
                modifier = Modifier.padding(top = 32.dp),
                color = colorResource(R.color.utilityGray),
            )

            // Result Header Row
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .background(color = colorResource(R.color.calloutGray))
                    .fillMaxWidth()
                    .padding(
                        horizontal = 24.dp,
                        vertical = 8.dp,
                    ),
            ) {
                // The !! relies on the non-null check in the enclosing condition. The count is
                // formatted for the locale, and a null search string becomes empty. For example, a
                // count of 1200 for "rain" fills both placeholders of the header string. The
                // banner is capped at one line and ellipsized.
                Text(
                    text = stringResource(
                        R.string.discover_search_results_header,
                        LocaleHelper.localizedNumber(totalResultCount!!),
                        searchString.orEmpty(),
                    ),
                    style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}
