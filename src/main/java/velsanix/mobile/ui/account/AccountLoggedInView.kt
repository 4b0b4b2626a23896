/*
 * Renders the signed-in account screen as one scrolling column: a top bar, an optional digital
 * card, a fines-and-fees area and the settings, all read from AccountViewModel. The fines area
 * depends on two load states: it shows a loader while either one is loading, the content only once
 * both are loaded, and an alert icon if either one failed. If linked accounts are enabled and
 * groups exist, GroupFinesAndFeesCard shows a personal row and a group row, each built by
 * GroupFinesAndFeesRow. Otherwise a single FinesAndFeesBanner is shown. Every row and banner sends
 * taps to onFinesAndFeesClick.
 */
package velsanix.mobile.ui.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.model.account.AccountSummaryFees
import velsanix.mobile.ui.account.barcode.PatronBarcodeCard
import velsanix.mobile.ui.account.finesAndFees.FinesAndFeesBanner
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.ScreenTopBar
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.LocaleHelper
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.BaseViewModel.LoadState
import velsanix.mobile.viewmodel.account.AccountViewModel

/**
 * Builds the whole logged-in account screen, with the fines section chosen from the summary and
 * linked-account load states.
 */
@Composable
fun AccountLoggedInView(accountViewModel: AccountViewModel) {
    // View model state
    val appConfig = accountViewModel.appConfig
    // observeAsState recomposes this view each time the summary LiveData emits, and its value
    // stays null until the first emission.
    val state = accountViewModel.accountSummary.observeAsState()

    // Resources and other values
    val accessibilityLabelText = stringResource(R.string.profile_screen_label)
    // These holders are read through .value further down, so the branches below are decided by
    // their values when the screen is composed.
    val summaryLoadState = accountViewModel.summaryLoadState
    val linkedAccountLoadState = accountViewModel.linkedAccountLoadState
    val patronInfo = accountViewModel.patronInfo
    val linkedGroups = accountViewModel.linkedGroups

    // Scrolling sits on the outer column, so the card, the fines area and the settings all scroll
    // together under the top bar.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScrollWithGradient(rememberScrollState())
                .background(colorResource(R.color.backgroundPrimary))
                .testTag("account logged in view")
                .semantics { description(R.string.common_screen_label, accessibilityLabelText) },
    ) {
        // Top bar
        ScreenTopBar(patronInfo.value?.displayName ?: "") {}

        // The gradient is drawn behind the top 200.dp of this inner column, behind the barcode
        // card and the fines section.
        Column(modifier = Modifier.fillMaxWidth().background(screenGradient(200.dp))) {
            // Barcode
            if (appConfig.value.allowDigitalLibraryCard) {
                // The card is shown only when the app config allows a digital library card, and
                // otherwise the fines area moves up.
                PatronBarcodeCard(accountViewModel = accountViewModel)
            }

            // Fines and Fees or error
            val isLoading = summaryLoadState.value is LoadState.Loading || linkedAccountLoadState.value is LoadState.Loading
            // Both requests must be Loaded, so if one is Loaded and the other is in any other
            // state, the content is not shown.
            val isLoaded = summaryLoadState.value is LoadState.Loaded && linkedAccountLoadState.value is LoadState.Loaded
            // When none of the three flags is true, nothing is drawn between the card and the
            // settings.
            val isError = summaryLoadState.value is LoadState.Error || linkedAccountLoadState.value is LoadState.Error

            if (isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize().padding(top = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The loader is centred in a box 16.dp below whatever is above it.
                    LibraryLoader()
                }
            } else if (isLoaded) {
                // In the single-banner branch, the banner gets the possibly null fees and a flag
                // that is true when the amount is missing or exactly 0.0. For example, with no
                // summary the amount becomes 0.0 and the flag is true.
                Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                    // Null groups count as empty, so the group card appears only when the feature
                    // flag is on and at least one group is present.
                    if (appConfig.value.linkedAccountsEnabled && linkedGroups.value?.groups?.isNotEmpty() == true) {
                        GroupFinesAndFeesCard(accountViewModel = accountViewModel)
                    } else {
                        // Single fines and fees button
                        FinesAndFeesBanner(
                            state.value?.fees,
                            (state.value?.fees?.fees ?: 0.0) == 0.0,
                            { accountViewModel.onFinesAndFeesClick() },
                        )
                    }
                }
            } else if (isError) {
                // The error icon has no content description, so screen readers do not announce it.
                Icon(
                    painter = painterResource(id = R.drawable.alert_triangle),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 24.dp)
                            .size(64.dp),
                    tint = colorResource(id = R.color.textPrimary),
                )
            }

            // Settings
            SettingsView(accountViewModel = accountViewModel)
        }
    }
}

/**
 * Shows a card that lists the patron's own fines and the total owed across linked groups, with a
 * warning when their sum is positive.
 */
@Composable
private fun GroupFinesAndFeesCard(accountViewModel: AccountViewModel) {
    // View model state
    val patronInfo = accountViewModel.patronInfo
    // Observes the same summary LiveData as the parent screen, so this card recomposes on its own
    // when the summary changes.
    val state = accountViewModel.accountSummary.observeAsState()
    val linkedGroups = accountViewModel.linkedGroups

    // Resources and other values
    val cardShape = RoundedCornerShape(10.dp)

    // mergeDescendants makes accessibility services read the title and the rows of the card as one
    // node.
    Surface(
        modifier =
            Modifier
                .padding(16.dp)
                .semantics(mergeDescendants = true) {}
                .testTag("group fines and fees"),
        shape = cardShape,
        color = Color.White,
        shadowElevation = 6.dp,
    ) {
        // Each row appears only when its fees object is non-null, so the card can show the
        // personal row, the group row, both or neither. Both rows open the same fines screen.
        Column(modifier = Modifier.padding(16.dp)) {
            // SpaceBetween pushes the arrow to the far end of the title line, and FlowRow moves it
            // to a new line if the title is too long.
            FlowRow(
                verticalArrangement = Arrangement.Center,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            ) {
                // Title
                Text(
                    text = stringResource(id = R.string.profile_fines_summary_title),
                    style =
                        TextStyle(
                            color = colorResource(id = R.color.textPrimary),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                )
                Icon(
                    painter = painterResource(id = R.drawable.arrow_right),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = colorResource(id = R.color.actionGray),
                )
            }

            // Personal fines and fees
            state.value?.fees?.let { fnf ->
                GroupFinesAndFeesRow(
                    icon = painterResource(id = R.drawable.user),
                    text = patronInfo.value?.displayName ?: "",
                    fees = fnf,
                    onClick = { accountViewModel.onFinesAndFeesClick() },
                )
            }

            // Group fines and fees
            linkedGroups.value?.totalOwed?.let { fnf ->
                GroupFinesAndFeesRow(
                    icon = painterResource(id = R.drawable.group),
                    text = stringResource(id = R.string.profile_fines_summary_groups),
                    fees = fnf,
                    onClick = { accountViewModel.onFinesAndFeesClick() },
                )
            }

            // Total pay
            val totalFees = (state.value?.fees?.fees ?: 0.0) + (linkedGroups.value?.totalOwed?.fees ?: 0.0)
            // The amounts are added as plain numbers. For example, 3.5 personal plus 0.0 for the
            // groups gives 3.5, so the warning is shown. Missing or zero amounts on both sides
            // hide it.
            if (totalFees > 0.0) {
                // The divider separates the last row from the warning strip.
                HorizontalDivider(color = colorResource(id = R.color.utilityGray))
                // The background comes before the inner padding, so the tinted rounded strip also
                // covers the 8.dp around the icon and the text.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    modifier =
                        Modifier
                            .padding(top = 12.dp)
                            .fillMaxWidth()
                            .background(
                                color = colorResource(R.color.danger).copy(alpha = 0.05f),
                                shape = RoundedCornerShape(4.dp),
                            ).padding(8.dp),
                ) {
                    // The icon has no content description, so the warning is read out only through
                    // the text next to it.
                    Icon(
                        imageVector = Icons.Outlined.Info,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = colorResource(R.color.danger),
                    )
                    Text(
                        text = stringResource(id = R.string.fines_and_fees_total_pay),
                        style =
                            TextStyle(
                                color = colorResource(R.color.danger),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                            ),
                    )
                }
            }
        }
    }
}

/**
 * Draws one tappable line of the group card: a divider, then an icon and a label, then the amount
 * owed pushed to the end of the line.
 */
@Composable
private fun GroupFinesAndFeesRow(
    icon: Painter,
    text: String,
    fees: AccountSummaryFees,
    onClick: () -> Unit,
) {
    // Resources and other values
    val textColor: Color
    // A null background means the amount is drawn without a tinted pill.
    val bgColor: Color?
    if (fees.fees > 0.0) { // Style for when fees are owed
        // Only a positive amount uses the danger colour and a tinted background. An amount of 0.0,
        // or a negative one, falls into the neutral branch.
        textColor = colorResource(R.color.danger)
        bgColor = colorResource(R.color.danger).copy(alpha = 0.05f)
    } else { // Style for when no fees are owed
        textColor = colorResource(R.color.textSecondary)
        bgColor = null
    }

    // Each row draws its own divider above itself, which separates the first row from the title
    // and each row from the one before it.
    HorizontalDivider(color = colorResource(id = R.color.utilityGray))
    // The semantics description uses the row's label. Because clickable comes before the vertical
    // padding, the tap area includes that 16.dp.
    FlowRow(
        verticalArrangement = Arrangement.Center,
        horizontalArrangement = Arrangement.Start,
        modifier =
            Modifier
                .fillMaxWidth()
                .semantics { description(text) }
                .clickable(role = Role.Button, onClick = onClick)
                .padding(vertical = 16.dp),
    ) {
        // The icon is always tinted with the primary text colour, whatever the fee state.
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(color = colorResource(id = R.color.textPrimary)),
        )
        Text(
            text,
            Modifier.padding(start = 8.dp),
            style =
                TextStyle(
                    color = colorResource(id = R.color.textPrimary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                ),
        )
        // The weighted spacer takes up the free space on the line, which pushes the amount text to
        // the end of the row.
        Spacer(Modifier.weight(1f))

        // The amount is formatted with LocaleHelper using the fee's own currency before it is put
        // into the owed label. The optional background is applied before the padding, so the pill
        // surrounds the text with 14.dp of space on each side and 4.dp above and below.
        Text(
            text = stringResource(id = R.string.component_fees_owed_label, LocaleHelper.localizedCurrency(fees.fees, fees.currency)),
            style =
                TextStyle(
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                ),
            modifier =
                Modifier
                    .then(if (bgColor != null) Modifier.background(color = bgColor, shape = RoundedCornerShape(4.dp)) else Modifier)
                    .padding(horizontal = 14.dp, vertical = 4.dp),
        )
    }
}
