/*
 * Shows a modal bottom sheet where the user picks a search field and a result limit, then submits,
 * scans a barcode or opens an additional search source. The field and limit lists come from
 * SearchFieldsViewModel LiveData. The starting choice comes from SearchViewModel's current
 * selections, or the defaults when those have no value, and is then held in local state until a
 * button hands it back to SearchViewModel. A segmented control switches between the field list and
 * the limit list, and it appears only when limits exist. Both the dismiss request and the close
 * button call closeSearchCriteriaSheet.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.collectionInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import velsanix.mobile.R
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.CloseButton
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.ui.composables.SegmentedControlText
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.discover.SearchViewModel

/**
 * Composable function to display the available search criteria (search by and limits)
 *
 * @param searchViewModel The [SearchViewModel] used to control search display.
 * @param searchFieldsViewModel The [SearchFieldsViewModel] used to get search fields and limits.
 * @param sheetState The [SheetState] of the bottom sheet.
 */
@Composable
fun SearchCriteriaBottomSheet(
    searchViewModel: SearchViewModel,
    searchFieldsViewModel: SearchFieldsViewModel,
    sheetState: SheetState
) {

    // Stays null until the LiveData emits. While it is null or empty, the field tab shows a loader
    // instead of a list.
    val searchFields by searchFieldsViewModel.searchFields.observeAsState()
    // The default passed to observeAsState is used only while selectedSearchBy has no value. The
    // argument is still evaluated on every recomposition, so getDefaultSearchBy runs each time.
    val searchBy by searchViewModel.selectedSearchBy.observeAsState(searchFieldsViewModel.getDefaultSearchBy())
    val searchLimits by searchFieldsViewModel.searchLimits.observeAsState()
    val searchLimit by searchViewModel.selectedSearchLimit.observeAsState(searchFieldsViewModel.getDefaultSearchLimit())
    // remember captures only the first value of searchBy, so later emissions do not overwrite what
    // the user picked while the sheet stays composed. Picks stay local until a button passes them
    // to SearchViewModel.
    var selectedSearchBy by remember {  mutableStateOf(searchBy) }
    // Same rule as the search-by selection: seeded once from the observed limit, then changed only
    // by the radio buttons below.
    var selectedSearchLimit by remember { mutableStateOf(searchLimit) }
    val appConfig = searchViewModel.appConfig
    // True only when the limit list has at least one entry. Without limits the tab control is
    // hidden, its index stays at its initial 0, and only the field list can be seen.
    val searchFilterButtonsEnabled =  !searchLimits.isNullOrEmpty()

    // The order matters because the tab index selects the list: index 0 shows the fields and any
    // other index shows the limits.
    val segmentedControlList: List<String> = listOf(stringResource(R.string.discover_search_criteria_button_fields), stringResource(R.string.discover_search_criteria_button_limits))
    // rememberSaveable keeps the chosen tab across configuration changes. The selections above use
    // plain remember and do not survive them.
    val selectedIndexSegmentedControl = rememberSaveable { mutableIntStateOf(0) }

    val bottomSheetContentDescription = stringResource(R.string.discover_search_criteria_label)
    // Caps the sheet at the full screen height in dp. For example, a 780 dp tall screen allows the
    // sheet to grow to at most 780.dp.
    val maxSize = LocalConfiguration.current.screenHeightDp
    val backgroundColor = colorResource(R.color.backgroundCard)

    val bottomSheetModifier = Modifier
        .heightIn(max = maxSize.dp)
        .testTag("search criteria bottom sheet")

    // The empty dragHandle lambda draws no handle, so the sheet is closed through the dismiss
    // request or the close button.
    ModalBottomSheet(
        onDismissRequest = {
            searchViewModel.closeSearchCriteriaSheet()
        },
        modifier = bottomSheetModifier,
        sheetState = sheetState,
        containerColor = backgroundColor,
        dragHandle = {}
    ) {

        // Shadows the outer bottomSheetModifier. The outer one sizes and tags the sheet itself,
        // while this one pads the content column and gives it semantics.
        val bottomSheetModifier: Modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 48.dp)
            .semantics {
                // Gives the whole content column the same label that the heading shows, so
                // accessibility services announce it as one labelled area.
                contentDescription = bottomSheetContentDescription
            }

        Column(
            modifier = bottomSheetModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Heading row
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Heading text; SpaceBetween in the row pushes it to the start and the close
                // button to the end.
                Text(
                    text = stringResource(R.string.discover_search_criteria_label),
                    color = colorResource(R.color.textPrimary),
                    style = TextStyle(
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 20.sp
                    )
                )
                // Closes through the same view model call as a dismiss, and throws away any
                // unsubmitted local selections.
                CloseButton(
                    onClick = {
                        searchViewModel.closeSearchCriteriaSheet()
                    },
                    modifier = Modifier.testTag("search criteria bottom sheet close")
                )
            }

            if (searchFilterButtonsEnabled) {
                // Receives the MutableIntState itself rather than its value, so the control works
                // on the same tab state that decides which list is drawn below.
                SegmentedControlText(
                    options = segmentedControlList,
                    selectedIndex = selectedIndexSegmentedControl,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 38.dp)
                )
            }


            // Search fields items
            if (selectedIndexSegmentedControl.intValue == 0) {
                // An empty list is treated like a missing one and keeps the loader visible.
                if (!searchFields.isNullOrEmpty()) {
                    // weight with fill = false lets the list shrink to its content but never push
                    // the buttons below it off the sheet.
                    LazyColumnGradient(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(weight = 1f, fill = false)
                            .testTag("search by criteria bottom sheet list")
                            .semantics {
                                // Reports the number of fields as rows in a single column for
                                // accessibility. With no fields, rowCount is 0.
                                collectionInfo = CollectionInfo(rowCount = searchFields?.size ?: 0, columnCount = 1)
                            },
                    ) {
                        // orEmpty is needed because a delegated nullable property cannot be
                        // smart-cast after the isNullOrEmpty check.
                        items(searchFields.orEmpty()) { searchField ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Selection is decided by equality with the local choice. If the
                                // seeded value equals no item in the list, no radio button appears
                                // selected until the user taps one.
                                RadioButton(
                                    selected = searchField == selectedSearchBy,
                                    onClick = {
                                        selectedSearchBy = searchField
                                    }
                                )
                                Text(text = searchField.name)
                            }
                        }
                    }
                } else {
                    // Shown while the fields are still missing; it is centered across the full
                    // width.
                    Box(modifier = Modifier.fillMaxWidth().testTag("search by criteria bottom sheet loader"), contentAlignment = Alignment.Center) {
                        LibraryLoader()
                    }
                }
            } else {
                // The limit tab has no loader branch. A null or empty limit list draws nothing
                // here.
                LazyColumnGradient(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(weight = 1f, fill = false)
                        .testTag("search limit criteria bottom sheet list")
                        .semantics {
                            collectionInfo = CollectionInfo(rowCount = searchFields?.size ?: 0, columnCount = 1)
                        },
                ) {
                    // A null limit list becomes an empty one, so no rows are emitted.
                    items(searchLimits ?: emptyList()) { searchLimit ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(
                                selected = searchLimit == selectedSearchLimit,
                                onClick = {
                                    selectedSearchLimit = searchLimit
                                }
                            )
                            // Rows are labelled with defaultName, whereas field rows use name.
                            Text(text = searchLimit.defaultName)
                        }
                    }
                }
            }


            // Submit button
            Button(
                text = stringResource(R.string.discover_search_criteria_button_submit),
                modifier = Modifier.padding(top = 43.dp),
                style = ButtonStyle.FILLED,
                icon = ButtonIcon.CHECK,
                onClick = {
                    searchViewModel.searchCriteriaOnSubmit(selectedSearchBy!!, selectedSearchLimit!!)
                }
            )

            // Search by barcode button
            Button(
                text = stringResource(R.string.discover_search_button_scan_barcode),
                modifier = Modifier.padding(top = 16.dp),
                icon = ButtonIcon.BARCODE,
                onClick = {
                    searchViewModel.searchCriteriaOnScanBarcode(selectedSearchBy!!, selectedSearchLimit!!)
                }
            )

            // Additional search button
            if (appConfig.value.additionalSearchSource.isNotBlank()) {
                // Drawn only when additionalSearchSource holds non-whitespace text. Its click
                // passes none of the current selections.
                Button(
                    text = stringResource(R.string.discover_search_button_additional_search),
                    modifier = Modifier.padding(top = 16.dp),
                    icon = ButtonIcon.DATAFLOW,
                    onClick = {
                        searchViewModel.onAdditionalSearchSourcesClick()
                    }
                )
            }

        }
    }
}
