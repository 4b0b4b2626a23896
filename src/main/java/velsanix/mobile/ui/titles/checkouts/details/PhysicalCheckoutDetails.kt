/*
 * Shows a physical checkout's details from a CheckoutDetailViewModel. While the item is not
 * returned, it shows a due-date row with an optional renew action and, when the checkout tracks
 * remaining renewals, a count of them. A renew tap goes to the view model, whose showRenewalAlert
 * state opens a confirm dialog.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.toFormattedDate
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.utils.LocaleHelper
import velsanix.mobile.viewmodel.titles.CheckoutDetailViewModel

@Composable
fun PhysicalCheckoutDetails(checkoutDetailViewModel: CheckoutDetailViewModel) {
    // observeAsState without an initial value yields null until the LiveData emits, so no rows
    // appear before a checkout arrives.
    val checkoutState: State<Checkout?> = checkoutDetailViewModel.checkout.observeAsState()
    val isReturned = checkoutDetailViewModel.isReturned
    val showRenewalAlert = checkoutDetailViewModel.showRenewalAlert.observeAsState()

    Column(modifier = Modifier
        .fillMaxSize()
        .testTag("physical checkout detail"))
    {
        if (!isReturned.value) {
            // The due-date row is skipped when dueDate is null; with tracked renewals and
            // renewalCount 0 or null, renewable is false and the renew text is omitted.
            checkoutState.value?.dueDate?.let { date ->
                // Renewal is offered unless remaining renewals are tracked and none are left
                val renewable = checkoutState.value?.usesRemainingRenewals != true || (checkoutState.value?.renewalCount?.takeIf { it > 0 } != null)
                CheckoutDetailRow(
                    labelText = stringResource(R.string.checkouts_details_label_due_date), 
                    primaryText = date.toFormattedDate(), 
                    secondaryText = if (renewable) stringResource(R.string.checkouts_details_button_renew) else null, 
                    onSecondaryTestClick = { checkoutDetailViewModel.onRenewClick() }
                )
            }

            if (checkoutState.value?.usesRemainingRenewals == true) {
                // A count of 0 or null hides this row; a count of 3 shows "3" formatted for the
                // locale.
                checkoutState.value?.renewalCount?.takeIf { it > 0 }?.let { count ->
                    CheckoutDetailRow(
                        labelText = stringResource(R.string.checkouts_details_label_remaining_renewals),
                        primaryText = LocaleHelper.localizedNumber(count)
                    )
                }
            }
        }
    }

    // Compared with true because the observed value is null before the first emission.
    if (showRenewalAlert.value == true) {
        // Cancel and outside dismissal both call closeRenewAlert; only confirm triggers the
        // renewal.
        Dialog(title = stringResource(R.string.checkouts_details_renewal_message),
            null,
            confirmButtonText = stringResource(R.string.checkouts_details_renewal_button), 
            onConfirm = { checkoutDetailViewModel.onRenewConfirmClick() },
            denyButtonText = stringResource(R.string.common_button_cancel),
            onDeny = { checkoutDetailViewModel.closeRenewAlert() },
            onDismiss = { checkoutDetailViewModel.closeRenewAlert() })
    }
}
