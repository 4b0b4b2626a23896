package velsanix.mobile.ui.account.holds.placehold

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import velsanix.mobile.R
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.ui.composables.LibraryLoaderDialog
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.account.PlacePhysicalHoldsViewModel

/**
 * The place-hold sheet's screens: the form, then success or failure once the hold call ends; a
 * lost connection shows a dismissible alert over the form.
 */
@Composable
fun PlaceHoldViewContainer(viewModel: PlacePhysicalHoldsViewModel) {
    val loadingState = viewModel.loadingState.observeAsState()
    val temporaryError = viewModel.temporaryError.observeAsState()
    when (loadingState.value) {
        is BaseViewModel.LoadState.Loaded -> PlaceHoldSuccessView(viewModel)
        is BaseViewModel.LoadState.Error -> PlaceHoldFailureView(viewModel)
        else -> {
            PlaceHoldView(viewModel)
            if (loadingState.value is BaseViewModel.LoadState.Loading) LibraryLoaderDialog()
            if (temporaryError.value != null) {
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
