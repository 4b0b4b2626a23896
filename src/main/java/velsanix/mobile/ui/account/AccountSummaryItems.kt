package velsanix.mobile.ui.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import velsanix.mobile.R
import velsanix.mobile.model.account.AccountSummary
import velsanix.mobile.utils.LocaleHelper

/**
 * AccountSummaryItems - List of Account fees, holds, and checkouts.
 *
 * Notes:
 *  - Tappable rows: Fees (only when there are any) / Holds / Checkouts.
 *  - Each row: circled count + label + amount/status + chevron.
 *  - The Fees and Checkouts rows render their amount/status in `R.color.danger`.
 *  - The Holds row renders its status in `textPrimary`.
 *  - 1-dp utility-gray dividers between rows.
 *
 * @param summary The account summary data.
 * @param finesAndFeesClick Callback for the Fines & Fees row.
 * @param holdsClick Callback for the Holds row.
 * @param checkoutClick Callback for the Checkouts row.
 * @param modifier Content/layout modifier.
 * @param itemPaddingValues Padding applied to each row.
 */
@Composable
fun AccountSummaryItems(
    summary: AccountSummary,
    finesAndFeesClick: () -> Unit,
    holdsClick: () -> Unit,
    checkoutClick: () -> Unit,
    modifier: Modifier = Modifier,
    itemPaddingValues: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
) {
    val fees = summary.fees
    val holds = summary.holds
    val checkouts = summary.checkouts

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Fines & fees
        if (fees.totalCount > 0) {
            // The fees row appears only when totalCount is positive, so an account with no fees
            // starts directly at holds; the amount comes from fees.fees formatted in
            // fees.currency.
            AccountSummaryItem(
                itemCount = fees.totalCount,
                itemName = stringResource(R.string.component_account_summary_blocks),
                itemStatus = LocaleHelper.localizedCurrency(fees.fees, fees.currency),
                statusNegative = true,
                paddingValues = itemPaddingValues,
                onClicked = finesAndFeesClick
            )
            // The fees divider lives inside the condition so that hiding the fees row never leaves
            // a stray line above the holds row.
            val gray = colorResource(R.color.utilityGray)
            HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = gray)
        }

        // Holds — available count as status
        val holdsAvail = holds.holdsAvailable
        // An empty status still lays out the status Text, so the chevron keeps its place at the
        // right edge whether or not anything is available.
        val holdsStatus = if (holdsAvail > 0) {
            stringResource(R.string.component_account_summary_holds_detail, holdsAvail)
        } else {
            ""
        }
        // The circled count shows holds.total, while the status counts only holds.holdsAvailable,
        // so a row can read 3 with 1 available.
        AccountSummaryItem(
            itemCount = holds.total,
            itemName = stringResource(R.string.component_account_summary_holds),
            itemStatus = holdsStatus,
            statusNegative = false,
            paddingValues = itemPaddingValues,
            onClicked = holdsClick
        )
        // There is no divider after the checkouts row; the list only draws lines between rows,
        // never after the last.
        val gray = colorResource(R.color.utilityGray)
        HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = gray)

        // Checkouts — overdue count as status, always in the danger color
        val overdueCount = checkouts.overdue
        // When nothing is overdue the status is empty, so the danger color passed below has no
        // visible effect; only a positive overdue count shows red text.
        val checkoutStatus = if (overdueCount > 0) {
            stringResource(R.string.component_account_summary_checkouts_detail, overdueCount)
        } else {
            ""
        }
        // The count shows totalCheckouts and the status counts only the overdue ones.
        AccountSummaryItem(
            itemCount = checkouts.totalCheckouts,
            itemName = stringResource(R.string.component_account_summary_checkouts),
            itemStatus = checkoutStatus,
            statusNegative = true,
            paddingValues = itemPaddingValues,
            onClicked = checkoutClick
        )
    }
}

/**
 * Individual account summary row.
 *
 * @param statusNegative when true the status text renders in the danger color.
 */
@Composable
private fun AccountSummaryItem(
    itemCount: Int,
    itemName: String,
    itemStatus: String,
    statusNegative: Boolean,
    paddingValues: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    onClicked: () -> Unit
) {
    // The circle behind the count uses this gray; the status color is chosen separately from
    // statusNegative.
    val callOutGray = colorResource(R.color.calloutGray)

    // Negative rows show their status in the danger color.
    val accentColor: Color = colorResource(
        if (statusNegative) R.color.danger else R.color.textPrimary
    )

    // Modifier order matters here: clickable comes before padding, so the whole row including its
    // padding is the touch target and the ripple covers the full width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClicked() }
            .padding(paddingValues)
            .padding(vertical = 2.dp)
            .testTag("SummaryItem $itemName")
            .semantics(mergeDescendants = true) {
                // Merging descendants makes a screen reader announce the count, label and status
                // as one button instead of three separate texts.
                role = Role.Button
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Numeric identification with circled background
        Text(
            text = itemCount.toString(),
            modifier = Modifier
                .drawBehind {
                    // Corner radius 55f exceeds half the height of the padded count text, so the
                    // rectangle draws as a pill or circle; drawBehind paints it inside the padding
                    // applied after it, keeping the number centred on the gray shape.
                    drawRoundRect(
                        cornerRadius = CornerRadius(55f, 55f),
                        color = callOutGray
                    )
                }
                .padding(horizontal = 13.dp, vertical = 6.dp)
                .zIndex(1f),
            style = TextStyle(
                color = colorResource(R.color.textPrimary),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        )

        // Item name
        Text(
            text = itemName,
            modifier = Modifier
                .padding(start = 16.dp)
                .weight(1f)
                .zIndex(0f),
            style = TextStyle(
                color = colorResource(R.color.textPrimary),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        )

        // Status
        Text(
            text = itemStatus,
            modifier = Modifier.zIndex(2f),
            style = TextStyle(
                color = accentColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
        )

        // Chevron
        Icon(
            painter = painterResource(R.drawable.arrow_right),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp)
                .size(12.dp),
            tint = colorResource(R.color.actionGray)
        )
    }
}
