/*
 * Renders the detail rows of a digital checkout from CheckoutDetailViewModel state and drives a
 * return-confirmation dialog. Observed LiveData recomposes the screen when the checkout or alert
 * flag changes. The due-date row forwards taps to onReturnClick. The dialog's confirm calls
 * returnCheckout, while deny and dismiss both call closeReturnAlert.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.toFormattedDate
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.viewmodel.titles.CheckoutDetailViewModel

@Composable
fun DigitalCheckoutDetails(checkoutDetailViewModel: CheckoutDetailViewModel) {
    // observeAsState yields null until the LiveData emits, so every later access to checkout is
    // null-safe.
    val checkout by checkoutDetailViewModel.checkout.observeAsState()
    val returned = checkoutDetailViewModel.isReturned
    val showAlert by checkoutDetailViewModel.showReturnAlert.observeAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("digital checkout detail"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Once returned, no rows render; the dialog sits outside the Column, so it is unaffected
        // by this check.
        if (!returned.value) {

            val dueDate = checkout?.dueDate

            // No due date means no row, so there is nowhere to tap the return action.
            if (dueDate != null) {
                CheckoutDetailRow(
                    stringResource(R.string.checkouts_details_label_due_date),
                    dueDate.toFormattedDate(),
                    secondaryText = if (checkout?.returnable == true) stringResource(R.string.checkouts_details_button_return) else null
                ) {
                    checkoutDetailViewModel.onReturnClick()
                }
            }

            val fileType = checkout?.format
            // The file-type row is skipped when format is null.
            fileType?.let {
                CheckoutDetailRow(stringResource(R.string.checkouts_details_label_file_type), it)
            }
        }
    }

    // Comparing to true treats a not-yet-emitted null the same as false, so the dialog stays
    // hidden.
    if (showAlert == true) {
        Dialog(
            stringResource(R.string.checkouts_details_return_message),
            null,
            confirmButtonText = stringResource(R.string.checkouts_details_return_button),
            denyButtonText = stringResource(R.string.common_button_cancel),
            onConfirm = { checkoutDetailViewModel.returnCheckout() },
            onDeny = { checkoutDetailViewModel.closeReturnAlert() },
            onDismiss = { checkoutDetailViewModel.closeReturnAlert() }
        )
    }
}
