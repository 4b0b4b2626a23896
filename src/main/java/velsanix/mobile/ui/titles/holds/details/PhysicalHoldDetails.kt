/*
 * Renders the detail panel for a physical hold as a Compose column, with all data coming from
 * HoldDetailViewModel: three LiveData sources collected with observeAsState, plus isCanceled read
 * directly as state. A status row is always drawn first. When the hold is canceled, that row shows
 * a canceled label in the danger color and nothing else follows. Otherwise, a centered loader
 * replaces the remaining rows while the detail load is in the Loading state. After that, rows for
 * queue position, pickup location, dates and suspension appear only when the matching detail
 * fields allow, and the pickup row is the only place that sends an action back to the view model.
 */
package velsanix.mobile.ui.titles.holds.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.toFormattedDate
import velsanix.mobile.androidwrappers.toOrdinalString
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.titles.HoldDetailViewModel

@Composable
fun PhysicalHoldDetails(
    holdDetailViewModel: HoldDetailViewModel
) {
    // observeAsState yields null until the LiveData emits, so every read of these values below
    // goes through a safe call or a null check.
    val accountHold by holdDetailViewModel.accountHold.observeAsState()
    val physicalHoldDetails by holdDetailViewModel.physicalHoldDetails.observeAsState()
    // This is delegated directly with `by`, without observeAsState, so it is already a Compose
    // state holding a Boolean and is never null here.
    val isCanceled by holdDetailViewModel.isCanceled
    val loadState by holdDetailViewModel.physicalHoldDetailLoadingState.observeAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("physical hold detail"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HoldDetailRow(
            labelText = stringResource(id = R.string.holds_detail_label_status),
            primaryText = if (isCanceled) {
                stringResource(id = R.string.holds_status_canceled)
            } else {
                // Before the details arrive, the status comes from the account hold, and it
                // becomes an empty string when neither source has a value yet.
                physicalHoldDetails?.statusLabel ?: accountHold?.statusLabel.orEmpty()
            },
            primaryTextColor = if (isCanceled) {
                colorResource(id = R.color.danger)
            } else {
                colorResource(id = R.color.textPrimary)
            },
            secondaryText = physicalHoldDetails?.placedDate?.let {
                stringResource(id = R.string.holds_detail_label_placed_inline, it.toFormattedDate())
            }
        )

        if (!isCanceled) {
            // A null loadState and every state other than Loading fall into the else branch, so
            // rows render from whatever details are present at that moment.
            when (loadState) {
                is BaseViewModel.LoadState.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp)
                            .testTag("physicalHoldLoader"),
                        contentAlignment = Alignment.Center
                    ) {
                        LibraryLoader()
                    }
                }
                else -> {
                    // The position row needs the details to be loaded and displayQueue to be true;
                    // the ordinal text is built from holdPosition.
                    physicalHoldDetails?.let { holdDetails ->
                        if (holdDetails.displayQueue) {
                            HoldDetailRow(
                                labelText = stringResource(id = R.string.holds_detail_label_position),
                                primaryText = holdDetails.holdPosition.toOrdinalString(),
                                modifier = Modifier.testTag("physicalHoldPosition")
                            )
                        }
                    }

                    // Whenever details exist, the pickup row is shown. Both the "change" text and
                    // the click handler depend on canChangePickupLocation, so a row without the
                    // text is not tappable.
                    physicalHoldDetails?.let { holdDetails ->
                        HoldDetailRow(
                            labelText = stringResource(id = R.string.holds_detail_label_pickup_location),
                            secondaryText = if (holdDetails.canChangePickupLocation) {
                                stringResource(id = R.string.common_button_change)
                            } else null,
                            onClick = if (holdDetails.canChangePickupLocation) {
                                {
                                    holdDetailViewModel.onChangePickupLibraryClick()
                                }
                            } else null,
                            modifier = Modifier.testTag("physicalHoldPickup"),
                            primaryText = holdDetails.pickupLibrary
                        )
                    }

                    physicalHoldDetails?.let { holdDetails ->
                        if (holdDetails.displayExpiration) {
                            // Even when displayExpiration is true, each of the two date rows is
                            // skipped on its own if its date is null.
                            if (holdDetails.expirationDate != null) {
                                HoldDetailRow(
                                    labelText = stringResource(id = R.string.holds_detail_label_pickup_date),
                                    primaryText = holdDetails.expirationDate.toFormattedDate(),
                                    modifier = Modifier.testTag("physicalHoldPickupDate")
                                )
                            }

                            if (holdDetails.fillByDate != null) {
                                HoldDetailRow(
                                    labelText = stringResource(id = R.string.holds_detail_label_expiration),
                                    primaryText = holdDetails.fillByDate.toFormattedDate(),
                                    modifier = Modifier.testTag("physicalHoldExpiration")
                                )
                            }
                        }
                    }

                    // Chooses the suspension label and text together. If begin and end are both
                    // set, it gives the range label with "begin - end", each date formatted. If
                    // only the end is set, it gives the plain suspended label with the end date.
                    // If there is no end date, it gives null to null and no row is drawn, even
                    // when a begin date exists.
                    val (suspensionLabel, suspensionDate) = when {
                        physicalHoldDetails?.suspendEndDate != null -> {
                            if (physicalHoldDetails?.suspendBeginDate != null) {
                                stringResource(id = R.string.holds_detail_label_suspended_range) to
                                    listOf(
                                        physicalHoldDetails?.suspendBeginDate,
                                        physicalHoldDetails?.suspendEndDate
                                    )
                                        .joinToString(" - ") { it.toFormattedDate() }
                            } else {
                                stringResource(id = R.string.holds_detail_label_suspended) to
                                    physicalHoldDetails?.suspendEndDate.toFormattedDate()
                            }
                        }

                        else -> null to null
                    }

                    // In the branches above, both values are non-null or both are null, so the
                    // suspension row appears only when an end date exists.
                    if (suspensionDate != null && suspensionLabel != null) {
                        HoldDetailRow(
                            labelText = suspensionLabel,
                            primaryText = suspensionDate,
                            modifier = Modifier.testTag("physicalHoldSuspension")
                        )
                    }
                }
            }
        }
    }
}
