/*
 * Renders the holds screen from a HoldsViewModel: a back top bar, a divider, an optional
 * physical/digital segmented control, and then a loader, an error view or the hold list. The
 * physical and digital load states are observed from LiveData, so each change recomposes the body.
 * While the toggle is on, the selected segment index is read during composition and passed to the
 * view model through showDigitalHolds. Taps on the back bar, the refresh button and individual
 * holds all call back into the same view model.
 */
package velsanix.mobile.ui.titles.holds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import velsanix.mobile.R
import velsanix.mobile.ui.account.SummaryItemToggle
import velsanix.mobile.ui.composables.IssueView
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.composables.SegmentedControlText
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.titles.HoldsViewModel

/**
 * Holds no local state. Everything shown is read from holdsViewModel, so recomposition is driven
 * by the LiveData and Compose state the view model exposes.
 */
@Composable
fun HoldsView(holdsViewModel: HoldsViewModel) {

    // Labels are in physical-then-digital order. SegmentedControlText receives them together with
    // the same index state that the when block below compares against SummaryItemToggle ids.
    val segmentedControlList = listOf(
        stringResource(R.string.holds_button_physical_view),
        stringResource(R.string.holds_button_digital_view)
    )

    // The same state object is handed to SegmentedControlText and read below through intValue, so
    // a change to it recomposes this content.
    val selectedIndexSegmentedControl = holdsViewModel.selectedIndexSegmentedControl

    val holdsToggle = holdsViewModel.holdsToggle
    // observeAsState yields null until the LiveData emits. Null is neither Loading nor Error, so
    // that case falls through to the hold list.
    val physicalLoadingState by holdsViewModel.physicalLoadingState.observeAsState()
    val digitalLoadingState by holdsViewModel.digitalLoadingState.observeAsState()
    Scaffold(
        modifier = Modifier.testTag("holds screen"),
        topBar = {
            ScreenBackTopBar(
                text = stringResource(R.string.holds_screen_label),
                Modifier.testTag("holds back"),
                onClick = { holdsViewModel.onDismiss() }
            )
        },
        content = { values ->
            Column(
                modifier = Modifier
                    .padding(values)
                    .fillMaxSize()
                    .background(colorResource(R.color.backgroundPrimary)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = colorResource(R.color.utilityGray)
                )
                // The segmented control and the digital/physical switch appear only while
                // holdsToggle is true. Otherwise this view does not touch the view model's digital
                // setting.
                if (holdsToggle.value) {
                    SegmentedControlText(
                        segmentedControlList,
                        selectedIndexSegmentedControl,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colorResource(R.color.backgroundCard))
                            .padding(horizontal = 24.dp, vertical = 12.dp)
                    )
                    // Empty surface drawn only for its shadow
                    Surface(
                        shape = RoundedCornerShape(10.dp),
                        shadowElevation = 4.dp
                    ) { }
                    // This runs on every recomposition while the toggle is on, so the view model
                    // is told the current choice again each time. An index matching neither id
                    // calls nothing.
                    when (selectedIndexSegmentedControl.intValue) {
                        SummaryItemToggle.Physical.id -> { // physical holds
                            holdsViewModel.showDigitalHolds(false)
                        }

                        SummaryItemToggle.Digital.id -> { // digital holds
                            holdsViewModel.showDigitalHolds(true)
                        }
                    }
                }

                // If either list is still loading, the loader is shown, and it takes precedence
                // over any error.
                if (physicalLoadingState is BaseViewModel.LoadState.Loading ||
                    digitalLoadingState is BaseViewModel.LoadState.Loading
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("holds list loader"),
                        contentAlignment = Alignment.Center
                    ) { LibraryLoader() }
                } else if (physicalLoadingState is BaseViewModel.LoadState.Error &&
                    digitalLoadingState is BaseViewModel.LoadState.Error
                ) {
                    // The error view appears only when both loads have failed. For example,
                    // physical Error with digital Success skips it and shows the list. The button
                    // calls refreshHolds.
                    IssueView(
                        stringResource(R.string.holds_loading_error_primary),
                        stringResource(R.string.holds_loading_error_secondary),
                        stringResource(R.string.common_button_refresh),
                        painterResource(R.drawable.alert_triangle),
                        iconColor = null,
                        onButtonSelected = {
                            holdsViewModel.refreshHolds()
                        },
                        testTag = "holds error"
                    )
                } else {
                    // This branch is reached for any other mix of states, including one failed
                    // list. A tapped hold is passed on to onAccountHoldClick.
                    HoldItemsView(holdsViewModel, onViewClicked = {
                        holdsViewModel.onAccountHoldClick(it)
                    })
                }
            }
        }
    )
}
