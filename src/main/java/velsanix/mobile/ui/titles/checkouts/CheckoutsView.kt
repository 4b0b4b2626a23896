/*
 * Builds the checkouts screen from CheckoutsViewModel state. It observes two LiveData load states,
 * one for physical and one for digital items, and picks one of three bodies: a centred loader
 * while either is loading, an error view with a refresh button when both have failed, and the
 * checkout list otherwise. When the view model's toggle is on, a two-option segmented control sits
 * above the body, and its selected index is pushed back into the view model. The back button and
 * list clicks are forwarded to the view model.
 */
package velsanix.mobile.ui.titles.checkouts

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
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.ui.composables.IssueView
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.composables.SegmentedControlText
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.titles.CheckoutsViewModel

@Composable
internal fun CheckoutsView(checkoutsViewModel: CheckoutsViewModel) {

    // observeAsState yields null until the LiveData emits, and null is neither Loading nor Error,
    // so before the first emission the screen falls through to the list branch.
    val physicalLoadingState by checkoutsViewModel.physicalLoadingState.observeAsState()
    val digitalLoadingState by checkoutsViewModel.digitalLoadingState.observeAsState()

    // Option order matters: index 0 is the physical label and index 1 the digital one, which
    // matches the index mapping in the when block below.
    val segmentedControlList = listOf(
        stringResource(id = R.string.checkouts_button_physical_view),
        stringResource(id = R.string.checkouts_button_digital_view)
    )
    // The mutable int state itself is handed to the segmented control, which can write the index;
    // reading intValue below ties recomposition to the selection.
    val selectedIndexSegmentedControl = checkoutsViewModel.selectedIndexSegmentedControl
    // When this is false, neither the control nor the showDigitalCheckouts calls run, so the view
    // model keeps whatever mode it last had.
    val checkoutsToggle by checkoutsViewModel.checkoutsToggle

    Scaffold(modifier = Modifier.testTag("checkouts screen"), topBar = {
        ScreenBackTopBar(
            stringResource(id = R.string.checkouts_screen_label),
            Modifier.testTag("checkouts back"),
        ) { checkoutsViewModel.onDismiss() }
    }) { values ->

        val screenLabel = stringResource(id = R.string.checkouts_screen_label)

        // padding(values) comes before background, so the colour fills only the area below the top
        // bar.
        Column(
            modifier = Modifier
                .padding(values)
                .fillMaxSize()
                .background(colorResource(R.color.backgroundPrimary))
                .semantics { description(R.string.common_screen_label, screenLabel) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = colorResource(id = R.color.utilityGray)
            )
            if (checkoutsToggle) {
                SegmentedControlText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(id = R.color.backgroundCard))
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    options = segmentedControlList,
                    selectedIndex = selectedIndexSegmentedControl,
                )
                Surface(
                    shape = RoundedCornerShape(10.dp),
                    shadowElevation = 4.dp
                ) {
                }
                // The selected segment decides whether digital or physical checkouts are shown
                when (selectedIndexSegmentedControl.intValue) {
                    // This runs during composition, so it is repeated on every recomposition with
                    // the current index, not only when the selection changes; any index other than
                    // 0 or 1 triggers no call.
                    0 -> checkoutsViewModel.showDigitalCheckouts(false)
                    1 -> checkoutsViewModel.showDigitalCheckouts(true)
                }
            }

            // Loading takes precedence over Error: with physical loading and digital failed, the
            // loader is shown.
            if (physicalLoadingState is BaseViewModel.LoadState.Loading || digitalLoadingState is BaseViewModel.LoadState.Loading) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .testTag("checkouts list loader"),
                    contentAlignment = Alignment.Center
                ) {
                    LibraryLoader()
                }
            } else if (physicalLoadingState is BaseViewModel.LoadState.Error && digitalLoadingState is BaseViewModel.LoadState.Error) {
                // Reached only when both loads failed; if just one failed, the list branch runs
                // with whatever the view model holds.
                IssueView(
                    primaryTitle = stringResource(id = R.string.checkouts_loading_error_primary),
                    secondaryTitle = stringResource(id = R.string.checkouts_loading_error_secondary),
                    buttonText = stringResource(id = R.string.common_button_refresh),
                    icon = painterResource(id = R.drawable.face_frown),
                    null,
                    onButtonSelected = { checkoutsViewModel.refreshCheckouts() },
                    testTag = "checkouts error"
                )
            } else {
                // Only clicks on digital checkouts get a handler here, and the clicked item is
                // passed to the view model as is.
                CheckoutItemsView(checkoutsViewModel) {
                    checkoutsViewModel.onDigitalCheckoutClick(it)
                }

            }
        }
    }
}
