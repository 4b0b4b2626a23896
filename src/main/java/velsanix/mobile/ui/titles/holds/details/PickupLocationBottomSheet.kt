/*
 * Shows a modal bottom sheet where the user picks the library that will be a hold's pickup
 * location, driven entirely by LiveData on HoldDetailViewModel. The composable observes the
 * location list, a load state and a sheet-state enum: a loader appears while Loading, the list
 * once Loaded, and nothing below the header otherwise. Opening and closing take two steps: the
 * view model's enum becomes OPENING or CLOSING, the LaunchedEffect animates the SheetState, then
 * calls afterOpenPickupSheet or afterClosePickupSheet. Swipe or scrim dismissal and the close
 * button both call closePickupSheet rather than hiding the sheet themselves.
 */
package velsanix.mobile.ui.titles.holds.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import velsanix.mobile.model.account.PickupLocation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.ui.composables.CloseButton
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum
import velsanix.mobile.viewmodel.titles.HoldDetailViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PickupLocationBottomSheet(
    holdDetailViewModel: HoldDetailViewModel,
    sheetState: SheetState
) {
    // Screen height in dp, used only to cap the sheet so it never grows taller than the screen.
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp
    val pickupLocations by holdDetailViewModel.pickupLocations.observeAsState()
    val loadState by holdDetailViewModel.pickupLoadingState.observeAsState()
    // The default value gives the effect a non-null state on the first composition, before the
    // LiveData has emitted anything.
    val pickupLocationSheetState by
        holdDetailViewModel.pickupLocationSheetState.observeAsState(holdDetailViewModel.defaultPickupLocationSheetState)

    // Dismissal by swipe or scrim tap goes to the view model, so the sheet animation is still
    // driven through the enum and LaunchedEffect below.
    ModalBottomSheet(
        onDismissRequest = {
            holdDetailViewModel.closePickupSheet()
        },
        modifier = Modifier
            .heightIn(max = screenHeight.dp)
            .testTag("pickup location bottom sheet"),
        sheetState = sheetState,
        containerColor = colorResource(R.color.backgroundCard),
        dragHandle = PickupLocationBottomSheetDragHandle,
    ) {
        // The 96dp bottom padding leaves empty space beneath the list inside the sheet.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(
                    top = 16.dp,
                    bottom = 96.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.holds_detail_prompt_choose_library),
                    style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )

                CloseButton(onClick = { holdDetailViewModel.closePickupSheet() })
            }

            // A null load state, as before the first emission, or any state other than Loading or
            // Loaded, draws only the header row.
            when (loadState) {
                is BaseViewModel.LoadState.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 64.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        LibraryLoader()
                    }
                }

                is BaseViewModel.LoadState.Loaded -> {
                    // The content lambda is built from the current list on each recomposition, so
                    // a new emission of pickupLocations replaces the rows.
                    LazyColumnGradient(
                        modifier = Modifier
                            .testTag("pickup location list"),
                        content = pickupLocationsContent(pickupLocations, holdDetailViewModel)
                    )
                }

                else -> null
            }
        }
    }

    // The effect restarts whenever the enum changes, cancelling any coroutine still running from
    // the previous value.
    LaunchedEffect(pickupLocationSheetState) {
        when (pickupLocationSheetState) {
            // expand suspends until the animation ends, so afterOpenPickupSheet runs only once the
            // sheet is fully open. If the enum changes mid-animation, the cancelled coroutine
            // never reaches that call.
            SheetStateEnum.OPENING -> {
                sheetState.expand()
                holdDetailViewModel.afterOpenPickupSheet()
            }

            // hide likewise suspends until the sheet is hidden before the view model is told it
            // closed; a cancellation during the animation skips afterClosePickupSheet.
            SheetStateEnum.CLOSING -> {
                sheetState.hide()
                holdDetailViewModel.afterClosePickupSheet()
            }

            else -> null
        }
    }
}

/**
 * The pickup sheet's list: one row per library; a tap makes it the hold's pickup location. A null
 * list gives no rows.
 */
fun pickupLocationsContent(
    pickupLocations: List<PickupLocation>?,
    holdDetailViewModel: HoldDetailViewModel,
): LazyListScope.() -> Unit = {
    items(pickupLocations.orEmpty()) { pickupLocation ->
        Text(
            text = pickupLocation.name,
            color = colorResource(R.color.textPrimary),
            fontSize = 16.sp,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { holdDetailViewModel.onPickupLibraryClicked(pickupLocation) }
                .padding(vertical = 14.dp)
                .testTag("pickup location ${pickupLocation.name}")
        )
    }
}
