/*
 * Shows the user's holds from the view model's holds LiveData as an error screen, an empty-state
 * screen or a scrolling list. Reading the LiveData as Compose state makes this function recompose
 * whenever a new list is posted. The error and empty screens' buttons call back into the view
 * model. Tapping a row passes that AccountHold to the caller's onViewClicked. Each row works out
 * an icon, tint and label from the hold's status and availability, then hands them to
 * BookResultCard through slot lambdas.
 */
package velsanix.mobile.ui.titles.holds

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.ui.composables.BookResultCard
import velsanix.mobile.ui.composables.BookStatus
import velsanix.mobile.ui.composables.IssueView
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.viewmodel.titles.HoldsViewModel

@Suppress("LongMethod")
@Composable
internal fun HoldItemsView(
    holdsViewModel: HoldsViewModel,
    onViewClicked: (AccountHold) -> Unit
) {
    // With no initial value, observeAsState gives null until the LiveData holds a value, and the
    // first branch treats that null as a loading error.
    val holdsState = holdsViewModel.holds.observeAsState()
    when {
        // Branch order matters: null is handled first, so the later checks only ever see a real
        // list.
        holdsState.value == null -> {
            IssueView(
                primaryTitle = stringResource(R.string.holds_loading_error_primary),
                secondaryTitle = stringResource(R.string.holds_loading_error_secondary),
                buttonText = stringResource(R.string.common_button_refresh),
                icon = painterResource(R.drawable.face_frown),
                null,
                onButtonSelected = { holdsViewModel.refreshHolds() },
                testTag = "hold items error"
            )
        }
        // The safe call compared with true is false for null, so only a non-null empty list
        // reaches the empty-state screen.
        holdsState.value?.isEmpty() == true -> {
            IssueView(
                primaryTitle = stringResource(R.string.holds_message_no_holds),
                secondaryTitle = null,
                buttonText = stringResource(R.string.holds_button_discover),
                icon = painterResource(R.drawable.ic_no_results),
                null,
                onButtonSelected = { holdsViewModel.navigateToDiscover() },
                testTag = "holds empty"
            )
        }
        else -> {
            LazyColumnGradient(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = colorResource(R.color.backgroundPrimary))
                    .testTag("holds list")
            ) {
                // The state's value is read again here and is not smart-cast by the branch checks,
                // so the elvis fallback is needed to get a non-null list.
                val holds = holdsState.value ?: emptyList()
                // The row index is passed on to BookResultCard along with each hold.
                itemsIndexed(holds) { index, hold ->
                    val statusColor =
                        if (hold.available == true) {
                            // Availability outranks status. A hold with available == true is
                            // tinted success even if its status is CANCELLED, while a null or
                            // false available falls through to the status check.
                            colorResource(R.color.success)
                        } else when (hold.status) {
                            // CANCELLED is the only status given the danger tint; every other
                            // status uses the primary text colour.
                            BookStatus.CANCELLED -> colorResource(R.color.danger)
                            else -> colorResource(R.color.textPrimary)
                        }

                    // This when has no else branch, so it must name every BookStatus. AVAILABLE,
                    // BEING_HELD and FULFILLED share the held icon, TRANSIT and IN_TRANSIT share
                    // the in-transit icon, and both expired states share one icon.
                    val statusIcon = when (hold.status) {
                        BookStatus.AVAILABLE -> painterResource(R.drawable.ic_book_status_held)
                        BookStatus.BEING_HELD -> painterResource(R.drawable.ic_book_status_held)
                        BookStatus.CANCELLED -> painterResource(R.drawable.ic_book_status_canceled)
                        BookStatus.EXPIRED -> painterResource(R.drawable.ic_book_status_expired)
                        BookStatus.EXPIRED_ONSHELF -> painterResource(R.drawable.ic_book_status_expired)
                        BookStatus.FULFILLED -> painterResource(R.drawable.ic_book_status_held)
                        BookStatus.IN_TRANSIT -> painterResource(R.drawable.ic_book_status_in_transit)
                        BookStatus.PLACED -> painterResource(R.drawable.ic_book_status_placed)
                        BookStatus.SUSPENDED -> painterResource(R.drawable.ic_book_status_suspended)
                        BookStatus.SUSPENDED_AVAILABLE -> painterResource(R.drawable.ic_book_status_suspend_available)
                        BookStatus.TRANSIT -> painterResource(R.drawable.ic_book_status_in_transit)
                        BookStatus.UNKNOWN -> painterResource(R.drawable.ic_book_status_unknown)
                    }

                    // A label supplied on the hold wins. Otherwise only AVAILABLE and SUSPENDED
                    // get their own text, and any other status, CANCELLED included, reads as
                    // placed.
                    val statusLabel = hold.statusLabel
                        ?: when (hold.status) {
                            BookStatus.AVAILABLE -> stringResource(R.string.holds_status_available)
                            BookStatus.SUSPENDED -> stringResource(R.string.holds_status_suspended)
                            else -> stringResource(R.string.holds_status_placed)
                        }

                    // The two positional nulls fill BookResultCard parameters that sit between
                    // author and badgeText.
                    BookResultCard(
                        coverArt = hold.coverArt.bitmap,
                        title = hold.titleOrBib(LocalContext.current),
                        author = hold.authorOrBib,
                        null,
                        null,
                        badgeText = if (hold.physical) {
                            // Physical holds show their own format string as the badge, while
                            // every non-physical hold shows the fixed digital label.
                            hold.format
                        } else {stringResource(R.string.holds_format_digital)},
                        index = index,
                        modifier = Modifier.clickable { onViewClicked(hold) },
                        statusIcon = { contentScale, modifier ->
                            Image(
                                painter = statusIcon,
                                contentDescription = null,
                                modifier = modifier,
                                contentScale = contentScale,
                                colorFilter = ColorFilter.tint(statusColor)
                            )
                        },
                        statusText = { textStyle, modifier ->
                            Text(
                                text = statusLabel,
                                modifier = modifier.semantics {
                                    // The status label string resource is attached to this text's
                                    // semantics through the state helper.
                                    state(R.string.holds_detail_label_status)
                                },
                                style = textStyle.copy(color = statusColor)
                            )
                        }
                    )
                    // A divider follows every row, the last one included. fillMaxWidth fixes the
                    // width constraint first, so the later width(2.dp) is held to the full row
                    // width.
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .width(2.dp),
                        color = colorResource(R.color.utilityGray)
                    )
                }
            }
        }
    }
}
