/*
 * Shows the library screen: a header row with a search box and a two-option segmented control, a
 * divider, and then either a list or a map of the library, chosen by the control. The selected
 * option is kept in saveable local state, and the view model's search-box flag hides the control
 * while the search box is active.
 */
package velsanix.mobile.ui.library

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R
import velsanix.mobile.ui.composables.SegmentedControlText
import velsanix.mobile.viewmodel.library.LibraryViewModel

@Composable
fun Library(libraryViewModel: LibraryViewModel) {
    // The order of these labels sets the indices checked below, so 0 means the list and 1 means
    // the map.
    val optionsSegmentedController = listOf(
        stringResource(id = R.string.library_button_list_view),
        stringResource(id = R.string.library_button_map_view)
    )
    // rememberSaveable keeps the choice through configuration changes, and the screen starts on
    // the list.
    val selectedIndexSegmentedControl = rememberSaveable { mutableStateOf(0) }
    // Hide the segmented control while the search box is active.
    val searchBoxActive by libraryViewModel.searchBoxActive.observeAsState(
        initial = libraryViewModel.defaultSearchBoxActive
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.backgroundPrimary))
            .testTag("library column")
    ) {
        Row(
            modifier = Modifier
                .background(colorResource(id = R.color.backgroundCard))
                .wrapContentSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(0.7f)
            ) {
                LibrarySearchBox(libraryViewModel)
            }
            AnimatedVisibility(
                visible = !searchBoxActive,
                modifier = Modifier
                    .weight(0.35f)
                    .padding(end = 8.dp)
            ) {
                // The state holder itself is passed here, not its current value.
                SegmentedControlText(optionsSegmentedController,
                    selectedIndexSegmentedControl)
            }
        }
        HorizontalDivider(
            color = colorResource(id = R.color.utilityGray)
        )
        // Any index other than 0 or 1 shows no content below the divider.
        when (selectedIndexSegmentedControl.value) {
            0 -> LibraryList(libraryViewModel)
            1 -> MapView(libraryViewModel)
        }
    }
}
