/*
 * Shows the checkouts held in the view model's LiveData as one of three screens: an error panel
 * with a refresh button while the list is null, an empty-state panel that leads to discover when
 * the list is empty, or a scrolling list of book cards. Each card is styled as overdue or due from
 * its checkout, and tapping a card passes that checkout to the caller's onViewClicked callback.
 */
package velsanix.mobile.ui.titles.checkouts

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
import androidx.compose.runtime.getValue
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
import java.time.Instant
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.androidwrappers.toFormattedDate
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.ui.composables.BookResultCard
import velsanix.mobile.ui.composables.IssueView
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.viewmodel.titles.CheckoutsViewModel

@Composable
fun CheckoutItemsView(checkoutsViewModel: CheckoutsViewModel, onViewClicked: (Checkout) -> Unit) {
    // observeAsState reads the LiveData's current value as its starting state, so the list is null
    // until a value is set, and the error panel also covers that period before any list arrives.
    val checkouts by checkoutsViewModel.checkouts.observeAsState()

    // The null case must come first, because the later branches rely on the list being non-null.
    when {
        checkouts == null -> {
            val icon = painterResource(R.drawable.face_frown)
            // Its button asks the view model to refresh, and a new emitted list recomposes this
            // view into one of the other branches.
            IssueView(
                primaryTitle = stringResource(R.string.checkouts_loading_error_primary),
                secondaryTitle = stringResource(R.string.checkouts_loading_error_secondary),
                buttonText = stringResource(R.string.common_button_refresh),
                testTag = "checkout item error",
                onButtonSelected = { checkoutsViewModel.refreshCheckouts() },
                icon = icon,
                iconColor = null
            )
        }

        // The safe call is still needed because a delegated property cannot be smart-cast after
        // the null check above.
        checkouts?.isEmpty() == true -> {
            val icon = painterResource(R.drawable.ic_no_results)
            // This branch is only for an empty but loaded list, and its button sends the user to
            // discover.
            IssueView(
                primaryTitle = stringResource(R.string.checkouts_message_no_checkouts),
                secondaryTitle = null,
                buttonText = stringResource(R.string.checkouts_button_discover),
                testTag = "checkouts empty",
                icon = icon,
                iconColor = null,
                onButtonSelected = { checkoutsViewModel.navigateToDiscover() }
            )
        }

        else -> {
            LazyColumnGradient(
                Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.backgroundPrimary))
                    .testTag("checkout list")
            ) {
                // The elvis supplies a non-null list for itemsIndexed, since the delegated
                // property cannot be smart-cast here. The index is passed on to each card.
                itemsIndexed(checkouts ?: emptyList()) { index, checkout ->
                    val (color, icon, dateTitleText) = if (checkout.overdue ?: Instant.now().isAfter(checkout.dueDate)) {
                        // Chosen when the checkout's overdue flag is true, or when that flag is
                        // null and the current instant is past dueDate. For example, a null flag
                        // with dueDate an hour ago takes this danger-colored branch, while an
                        // explicit false keeps the normal style even after the due date.
                        Triple(
                            colorResource(R.color.danger),
                            painterResource(R.drawable.calendar_minus),
                            stringResource(R.string.checkouts_details_label_overdue)
                        )
                    } else {
                        // Normal styling uses the primary text color, the plain calendar icon and
                        // the due-date label.
                        Triple(
                            colorResource(R.color.textPrimary),
                            painterResource(R.drawable.calendar),
                            stringResource(R.string.checkouts_details_label_due_date)
                        )
                    }

                    val coverArt = checkout.coverArt.bitmap

                    // The badge shows format only for physical checkouts. A digital checkout, or a
                    // physical one whose format is null, gets the digital label instead.
                    BookResultCard(
                        coverArt = coverArt,
                        title = checkout.titleOrBib(LocalContext.current),
                        author = checkout.authorOrBib,
                        pubDate = null,
                        edition = null,
                        badgeText = checkout.format?.takeIf { checkout.isPhysical }
                            ?: stringResource(R.string.checkouts_format_digital),

                        index = index,
                        modifier = Modifier.clickable { onViewClicked.invoke(checkout) },
                        statusIcon = { contentScale, modifier ->
                            Image(
                                painter = icon,
                                contentDescription = null,
                                modifier = modifier,
                                contentScale = contentScale,
                                colorFilter = ColorFilter.tint(color)
                            )
                        },
                        statusText = { textStyle, modifier ->
                            Text(
                                text = checkout.dueDate.toFormattedDate(),
                                modifier = modifier.semantics {
                                    // This puts the overdue or due-date label into the date text's
                                    // semantics, so the status is conveyed by more than the tint
                                    // color.
                                    state(dateTitleText)
                                },
                                style = textStyle.copy(color = color)
                            )
                        }
                    )

                    // A divider follows every card, the last one included.
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .width(2.dp),
                        color = colorResource(id = R.color.utilityGray)
                    )
                }
            }
        }
    }
}
