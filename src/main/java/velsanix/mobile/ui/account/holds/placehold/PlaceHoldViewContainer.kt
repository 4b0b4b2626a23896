/*
 * Chooses the place-hold screen from the view model's load state. While the form shows, two choice
 * sheets, a loading dialog and a temporary-error dialog are layered over it. Each sheet's state
 * lives in the view model: ChoiceSheet draws it and calls back through method references, and the
 * view model moves the state on.
 */
package velsanix.mobile.ui.account.holds.placehold

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import velsanix.mobile.R
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.ui.composables.LibraryLoaderDialog
import velsanix.mobile.ui.composables.StringListBottomSheet
import velsanix.mobile.viewmodel.SheetStateEnum
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.account.PlacePhysicalHoldsViewModel

/**
 * The place-hold sheet's screens: the form, then success or failure once the hold call ends; a
 * lost connection shows a dismissible alert over the form.
 */
@Composable
fun PlaceHoldViewContainer(viewModel: PlacePhysicalHoldsViewModel) {
    // Without an initial value this is null until the LiveData emits, and null falls to the else
    // branch, so the form shows first.
    val loadingState = viewModel.loadingState.observeAsState()
    val temporaryError = viewModel.temporaryError.observeAsState()
    // Loaded and Error replace the whole form, and the sheets and dialogs leave composition with
    // it.
    when (loadingState.value) {
        is BaseViewModel.LoadState.Loaded -> PlaceHoldSuccessView(viewModel)
        is BaseViewModel.LoadState.Error -> PlaceHoldFailureView(viewModel)
        else -> {
            PlaceHoldView(viewModel)
            // The default state is used until the LiveData has a value.
            val pickupSheet = viewModel.pickupLocationSheetState.observeAsState(viewModel.defaultPickupLocationSheetState)
            ChoiceSheet(pickupSheet.value, viewModel.pickupLocations, stringResource(R.string.holds_detail_label_pickup_location),
                "pickup location", viewModel::onPickupLocationSelected, viewModel::closePickupLocationSheet,
                viewModel::afterOpenPickupLocationSheet, viewModel::afterClosePickupLocationSheet)
            val volumesSheet = viewModel.volumesSheetState.observeAsState(viewModel.defaultVolumesSheetState)
            ChoiceSheet(volumesSheet.value, viewModel.volumes, stringResource(R.string.place_hold_form_prompt_choose_volume),
                "volume", viewModel::onVolumeSelected, viewModel::closeVolumesSheet,
                viewModel::afterOpenVolumesSheet, viewModel::afterCloseVolumesSheet)
            // The loader is drawn over the form, which stays composed beneath it.
            if (loadingState.value is BaseViewModel.LoadState.Loading) LibraryLoaderDialog()
            if (temporaryError.value != null) {
                // Confirm and dismiss both call onTemporaryErrorClosed, so either way of closing
                // the alert reaches the view model.
                Dialog(
                    title = stringResource(R.string.place_hold_failure_title),
                    text = stringResource(R.string.place_hold_failure_temporary_message),
                    testTag = "place hold temporary error",
                    confirmButtonText = stringResource(R.string.common_button_ok),
                    onConfirm = { viewModel.onTemporaryErrorClosed() },
                    onDismiss = { viewModel.onTemporaryErrorClosed() }
                )
            }
        }
    }
}

/**
 * A list to choose from, shown while its sheet state is not CLOSED; it reports back when it has
 * opened, and closes itself when asked to.
 */
@Composable
private fun ChoiceSheet(
    state: SheetStateEnum?,
    choices: List<String>,
    title: String,
    testTag: String,
    onSelected: (String) -> Unit,
    onClose: () -> Unit,
    afterOpen: () -> Unit,
    afterClose: () -> Unit,
) {
    // Keyed on state, the effect runs once per change. Moving from CLOSED to OPENING calls
    // afterOpen once, and recomposing at the same state does not call it again. OPEN, CLOSED and
    // null do nothing.
    LaunchedEffect(state) {
        when (state) {
            SheetStateEnum.OPENING -> afterOpen()
            SheetStateEnum.CLOSING -> afterClose()
            else -> {}
        }
    }
    // Only OPENING and OPEN compose the sheet; CLOSING and null leave it out, as CLOSED does.
    if (state == SheetStateEnum.OPENING || state == SheetStateEnum.OPEN) {
        StringListBottomSheet(choices, onClose, onSelected, title, testTag)
    }
}
