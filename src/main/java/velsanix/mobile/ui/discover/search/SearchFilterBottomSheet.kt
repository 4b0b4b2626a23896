/*
 * Builds the search filter sheet: a full-height modal bottom sheet whose scaffold pins an apply
 * button to the bottom and fills a gradient lazy column with a heading and the facet rows. Facets
 * come from the view model's LiveData, observed as Compose state. The brand colour comes from the
 * institution state, which is fetched from Koin's global container. Dismiss, close, reset, apply
 * and facet-row taps go to SearchViewModel, either directly or through action objects built with
 * it. The LazyListScope extensions let the sheet and each facet's menu add their items into
 * whichever lazy column hosts them.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextAlign
import velsanix.mobile.ui.composables.CloseButton
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.unit.Density
import velsanix.mobile.model.config.AppConfig
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.AccordionMenu
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.viewmodel.discover.SearchViewModel

@Composable
fun SearchFilterBottomSheet(
    searchViewModel: SearchViewModel,
    sheetState: SheetState,
) {
    // Stays null until the LiveData first emits. FilterSheetContent then shows only the heading.
    val searchFacets by searchViewModel.searchFacets.observeAsState()
    // Reads the institution state from Koin's global container instead of taking it as a
    // parameter. The property delegate reads appConfig through its state holder.
    val appConfig by GlobalContext.get().get<InstitutionState>().appConfig

    // Sets the sheet to the full screen height in dp, so it covers the whole screen rather than
    // sizing to its content.
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    val colorBackgroundCard = colorResource(R.color.backgroundCard)

    // A swipe-down or outside-tap dismissal goes to closeFilterSheet. The empty dragHandle lambda
    // means no handle is drawn.
    ModalBottomSheet(
        onDismissRequest = { searchViewModel.closeFilterSheet() },
        modifier = Modifier
            .height(screenHeightDp)
            .testTag("search filter bottom sheet"),
        sheetState = sheetState,
        containerColor = colorBackgroundCard,
        dragHandle = {},
        content = {
            Scaffold(
                containerColor = colorResource(R.color.backgroundCard),
                bottomBar = {
                    Button(
                        text = stringResource(R.string.discover_search_filters_button_apply),
                        modifier = Modifier
                            .padding(
                                start = 16.dp,
                                end = 16.dp,
                                bottom = 48.dp
                            ),
                        style = ButtonStyle.FILLED,
                        icon = ButtonIcon.SQUARECHECK,
                    ) { searchViewModel.filterSheetApplyButtonClick() }
                }
            ) { paddingValues ->
                LazyColumnGradient(
                    modifier = Modifier.padding(paddingValues).background(colorResource(R.color.backgroundCard)),
                ) {
                    // This call works here because FilterSheetContent is a LazyListScope extension
                    // and this lambda runs in the column's list scope.
                    FilterSheetContent(appConfig, searchViewModel, searchFacets)
                }
            }
        }
    )
}

@Composable
internal fun SearchFilterBottomSheetCard(
    model: SearchViewModel,
    facet: SearchFacet,
) {

    val density = LocalDensity.current
    // Falls back to the view model's default height until the LiveData emits. This keeps the menu
    // height defined on the first composition.
    val pickerItemHeight by model.searchFilterItemHeight.observeAsState(model.defaultSearchFilterItemHeight)
    val discoverSearchFilterRowAllLabel = stringResource(R.string.discover_search_filters_facet_default)

    // Expansion is asked of the view model on each recomposition rather than kept locally. The
    // trailing lambda only reports the tap through filterSheetFacetRowSelected.
    AccordionMenu(
        isExpanded = model.filterSheetIsFacetExtended(facet),
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .testTag("search filter row ${facet.label}")
            .semantics {
                // Describes the row using its navigator count, for example 4 for a facet with four
                // navigators.
                description(
                    R.string.discover_search_filters_facets_accessibility_label,
                    facet.navigators.size
                )
                // Uses the same filterSheetIsFacetExtended check as isExpanded, so the spoken open
                // or closed state matches what is drawn.
                state(
                    if (model.filterSheetIsFacetExtended(facet)) {
                        R.string.common_accessibility_dropdown_list_open
                    } else {
                        R.string.common_accessibility_dropdown_list_closed
                    }
                )
                role = Role.DropdownList
            },
        menuLabel = {
            Text(
                text = facet.label,
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        },
        menuContent = {
            // Shows at most five rows before the list scrolls
            LazyColumnGradient(
                modifier = Modifier.heightIn(max = (pickerItemHeight * 5).dp),
            ) {
                // Receives the already observed height and the resolved "all" label. This lets the
                // item builder, which is not composable, use them without reading state itself.
                FilterFacetItems(facet, model, density, pickerItemHeight, discoverSearchFilterRowAllLabel)
            }
        }
    ) { model.filterSheetFacetRowSelected(facet) }
}

/**
 * The filter sheet's heading (close, label, and reset in the brand colour), then one row per facet;
 * a null facet list gives no rows.
 */
fun LazyListScope.FilterSheetContent(
    appConfig: AppConfig,
    searchViewModel: SearchViewModel,
    searchFacets: List<SearchFacet>?,
) {
    // The close button, the centred label and the reset text share a single lazy item, so they
    // scroll together as one heading.
    item {
        val sheetLabel = stringResource(R.string.discover_search_filters_label)
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            CloseButton(
                Modifier.semantics(properties = SearchFilterCloseButtonSemantics).testTag("search filter close"),
                SearchFilterCloseSheetAction(searchViewModel)
            )
            // weight(1f) lets the label take all the space between close and reset, so centred
            // text sits in the middle of the row.
            Text(
                sheetLabel,
                Modifier.weight(1f).semantics(properties = FilterSheetLabelSemantics(sheetLabel)),
                color = colorResource(R.color.textPrimary),
                textAlign = TextAlign.Center,
                style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            )
            // The reset text is coloured with the institution's brand colour from appConfig, not a
            // colour resource.
            Text(
                stringResource(R.string.discover_search_filters_button_reset),
                Modifier.clickable(onClick = SearchFilterResetFiltersAction(searchViewModel))
                    .semantics(properties = SearchFilterResetButtonSemantics).testTag("search filter reset"),
                color = appConfig.brandColor,
                style = TextStyle(fontSize = 17.sp)
            )
        }
        // The spacer is part of the heading item, so it always follows the heading.
        searchFilterSpacer()
    }
    // Wraps the current facet list in a new state holder and invokes the content on this scope.
    // Its items are added after the heading item.
    SearchFilterFacetListContent(mutableStateOf(searchFacets), searchViewModel).invoke(this)
}

/**
 * A facet's choices: its select-all row, then one row per navigator.
 */
fun LazyListScope.FilterFacetItems(
    facet: SearchFacet,
    model: SearchViewModel,
    density: Density,
    pickerItemHeight: Int,
    discoverSearchFilterRowAllLabel: String,
) = SearchFilterNavigatorsLazyContent(facet, model, density, mutableStateOf(pickerItemHeight), discoverSearchFilterRowAllLabel)
    .invoke(this)
