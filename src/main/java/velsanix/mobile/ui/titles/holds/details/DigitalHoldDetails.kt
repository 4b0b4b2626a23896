/*
 * Shows a digital hold's details as a top-aligned column of label and value rows, read from
 * HoldDetailViewModel. The hold comes from LiveData observed as Compose state, and the cancel flag
 * is read through its value, so the rows recompose when either changes. The status row always
 * appears. The placed-date row appears only when a date exists. Position and suspension rows
 * appear only when the hold is not canceled.
 */
package velsanix.mobile.ui.titles.holds.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import java.time.Instant
import java.time.Period
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.toFormattedDate
import velsanix.mobile.androidwrappers.toOrdinalString
import velsanix.mobile.model.account.HoldSuspensionType
import velsanix.mobile.ui.composables.BookStatus
import velsanix.mobile.viewmodel.titles.HoldDetailViewModel

@Composable
fun DigitalHoldDetails(holdDetailViewModel: HoldDetailViewModel) {
    // observeAsState yields null until the LiveData first emits, so every read below uses safe
    // calls and simply skips rows whose data is missing.
    val accountHold = holdDetailViewModel.accountHold.observeAsState()
    val isCanceled = holdDetailViewModel.isCanceled
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("digital hold detail"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Canceled wins over the hold's own status. Any other status, including a null hold, falls
        // through to the placed text.
        HoldDetailRow(
            labelText = stringResource(R.string.holds_detail_label_status),
            primaryText = if (isCanceled.value) stringResource(R.string.holds_status_canceled)
            else when (accountHold.value?.status) {
                BookStatus.AVAILABLE -> stringResource(R.string.holds_status_available)
                BookStatus.SUSPENDED -> stringResource(R.string.holds_status_suspended)
                else -> stringResource(R.string.holds_status_placed)
            },
            primaryTextColor = if (isCanceled.value) colorResource(R.color.danger)
            else colorResource(R.color.textPrimary)
        )
        accountHold.value?.placedDate?.let {
            HoldDetailRow(
                labelText = stringResource(R.string.holds_detail_label_placed),
                primaryText = accountHold.value?.placedDate.toFormattedDate()
            )
        }
        // Once canceled, the position and suspension rows are hidden even if the hold still
        // carries that data.
        if (!isCanceled.value) {
            accountHold.value?.holdListPosition?.let {
                HoldDetailRow(
                    labelText = stringResource(R.string.holds_detail_label_position),
                    primaryText = accountHold.value?.holdListPosition.toOrdinalString(),
                    modifier = Modifier.testTag("digitalHoldPosition")
                )
            }
            accountHold.value?.suspension?.let {
                // For LIMITED the end date counts days from now, so days = 7 shows the date a week
                // after the current moment and shifts on each recomposition. Types other than
                // LIMITED and INDEFINITE still show the row, with empty text.
                val days = it.days
                HoldDetailRow(
                    labelText = stringResource(R.string.holds_detail_label_suspended),
                    primaryText = when (it.type) {
                        HoldSuspensionType.LIMITED -> Instant.now().plus(Period.ofDays(days)).toFormattedDate()
                        HoldSuspensionType.INDEFINITE -> stringResource(R.string.holds_detail_value_suspension_indefinite)
                        else -> ""
                    },
                    modifier = Modifier.testTag("digitalHoldSuspension")
                )
            }
        }
    }
}
