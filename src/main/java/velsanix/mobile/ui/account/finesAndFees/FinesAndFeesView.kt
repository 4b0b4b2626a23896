/*
 * Builds the fines-and-fees screen from a view model. The screen observes the total summary and
 * the block list as LiveData, together with a load state. It shows the summary banner whenever a
 * total is present, then switches on the load state to draw an error icon, a centered loader, or a
 * header row above a scrolling list of blocks. The banner takes an optional click handler, which
 * adds a button role and a trailing arrow. The list builder is an extension that adds one row per
 * block to any lazy list scope.
 */
package velsanix.mobile.ui.account.finesAndFees

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.model.account.AccountBlock
import velsanix.mobile.model.account.AccountSummaryFees
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.composables.annotatedStringResource
import velsanix.mobile.utils.LocaleHelper
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.account.FinesAndFeesViewModel

/**
 * The screen takes all its data and its back action from the view model. The banner sits above
 * whatever the load state selects, so the total can show while the list is still loading or has
 * failed.
 */
@Composable
fun FinesAndFeesView(finesAndFeesViewModel: FinesAndFeesViewModel) {

    // observeAsState yields null until the LiveData first emits, which is why the banner and the
    // list below are wrapped in null checks.
    val totalBlocks by finesAndFeesViewModel.totalBlocks.observeAsState()
    val blocks by finesAndFeesViewModel.blocks.observeAsState()
    val screenLabel = stringResource(id = R.string.fines_and_fees_screen_label)
    // The load state is read through delegation, so the when below sees its current value on each
    // composition.
    val blocksLoadingState by finesAndFeesViewModel.blocksLoadingState
    // This holds a resource id, not text. It is passed down so each row can format its own
    // position.
    val accessibilityIndexLabel = R.string.common_accessibility_results_index_accessibility_label

    Scaffold(
        modifier = Modifier
            .testTag("fines and fees screen")
            .semantics {
                description(R.string.common_screen_label, screenLabel)
            },
        topBar = {
            ScreenBackTopBar(
                text = stringResource(id = R.string.fines_and_fees_screen_label),
                Modifier.testTag("fines and fees back"),
                { finesAndFeesViewModel.onDismiss() }
            )
        },
        containerColor = colorResource(id = R.color.backgroundPrimary)
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding),
        ) {
            // The banner appears as soon as a total exists, whatever the list's load state. The
            // alert is hidden only when fees is exactly 0.0: a total of 0.0 hides it, while 0.01
            // shows it. No click handler is passed, so here the banner is neither clickable nor
            // shows an arrow.
            totalBlocks?.let { FinesAndFeesBanner(fees = it, it.fees == 0.0) }
            // Any load state other than the three handled draws nothing under the banner.
            when (blocksLoadingState) {
                is BaseViewModel.LoadState.Error -> {
                    // A null content description means screen readers skip this icon, and this
                    // branch adds no text.
                    Icon(
                        painter = painterResource(id = R.drawable.alert_triangle),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 24.dp)
                            .size(64.dp),
                        tint = colorResource(id = R.color.textPrimary)
                    )
                }

                is BaseViewModel.LoadState.Loading -> {
                    // Filling the remaining size lets the loader center in the space below the
                    // banner rather than at the top.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("fines and fees list loader"),
                        contentAlignment = Alignment.Center
                    ) {
                        LibraryLoader()
                    }
                }

                is BaseViewModel.LoadState.Loaded -> {
                    // A Loaded state with null blocks draws nothing. An empty list still draws the
                    // header, with no rows under it.
                    blocks?.let {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(colorResource(id = R.color.utilityGray))
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                                .testTag("fines and fees list header")
                                // Merges the header texts into one accessibility node
                                .semantics(true) {},
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {

                            Text(
                                text = stringResource(id = R.string.fines_and_fees_list_header_title_explanation),
                                style = TextStyle(
                                    color = colorResource(id = R.color.textSecondary),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            )
                            Text(
                                text = stringResource(id = R.string.fines_and_fees_list_header_amount),
                                style = TextStyle(
                                    color = colorResource(id = R.color.textSecondary),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            )
                        }

                        // The list fills the height left under the header, and its rows come from
                        // blockListContent.
                        LazyColumnGradient(
                            Modifier.fillMaxSize(),
                            content = {
                                blockListContent(
                                    blocks = it,
                                    accessibilityIndexLabel = accessibilityIndexLabel
                                )
                            }
                        )
                    }
                }

                else -> {}
            }
        }
    }
}

/**
 * Draws the total-fees card. A null fees value draws nothing at all. A non-null onClick makes the
 * whole card a button and adds the arrow. hideAlert decides whether the red pay warning appears
 * under the amount.
 */
@Composable
fun FinesAndFeesBanner(fees: AccountSummaryFees?, hideAlert: Boolean, onClick: (() -> Unit)? = null) {

    fees?.let {

        val shape = RoundedCornerShape(10.dp)

        Surface(
            modifier = Modifier
                .padding(8.dp)
                .testTag("fines and fees total")
                // Merges the banner texts into one accessibility node
                .semantics(true) {}
                .let {
                    // The click modifier is attached only when a handler exists. Without one, the
                    // card gets no button role and no click action.
                    if (onClick != null) it.clickable(
                        role = Role.Button,
                        onClick = { onClick?.invoke() }
                    ) else it
                },
            shape = shape,
            color = Color.White,
            shadowElevation = 6.dp
        ) {
            Column (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                horizontalAlignment = Alignment.Start
            ) {

                Row {
                    Column {
                        Text(
                            text = stringResource(id = R.string.fines_and_fees_total),
                            style = TextStyle(
                                color = colorResource(id = R.color.textSecondary),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                            )
                        )
                        // The amount is formatted by LocaleHelper using the summary's currency. It
                        // is then placed into the detail string along with the two span styles.
                        Text(
                            text = annotatedStringResource(
                                R.string.fines_and_fees_total_detail,
                                SpanStyle(
                                    color = colorResource(id = R.color.textSecondary),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Normal
                                ),
                                SpanStyle(
                                    color = colorResource(id = R.color.textPrimary),
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold
                                ),
                                LocaleHelper.localizedCurrency(it.fees, it.currency)
                            ),
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                    // The weighted spacer takes all free width, pushing the arrow to the card's
                    // right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    if (onClick != null) {
                        Icon(
                            painter = painterResource(id = R.drawable.arrow_right),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 12.dp)
                                .size(12.dp)
                                .align(Alignment.CenterVertically),
                            tint = colorResource(id = R.color.actionGray)
                        )
                    }
                }

                // With hideAlert false, a warning strip is drawn below the amount.
                if (!hideAlert) {

                    // The strip's background is the danger color at 5% alpha, a faint tint behind
                    // the full-strength danger icon and text.
                    Row(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth()
                            .background(
                                color = colorResource(id = R.color.danger).copy(alpha = 0.05f),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon has no content description, so the merged card is announced
                        // only by its texts.
                        Icon(
                            imageVector = Icons.Outlined.Info,
                            contentDescription = null,
                            Modifier.size(16.dp),
                            colorResource(id = R.color.danger)
                        )
                        Text(
                            text = stringResource(id = R.string.fines_and_fees_total_pay),
                            style = TextStyle(
                                color = colorResource(id = R.color.danger),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * One row a block: its title or name with the amount it owes, announced with its place in the
 * list.
 */
fun LazyListScope.blockListContent(blocks: List<AccountBlock>, accessibilityIndexLabel: Int) {
    // The index from itemsIndexed starts at zero. The test tag uses it as is, so the first row is
    // tagged "fines and fees block 0". The accessibility state gets index + 1, so that same row is
    // announced as position 1.
    itemsIndexed(blocks) { index, block ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .testTag("fines and fees block $index")
                .semantics(true) { state(accessibilityIndexLabel, index + 1) },
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The title is used when present, and the name otherwise. The weight lets a long title
            // wrap within the leftover width while the amount keeps its own width.
            Text(
                text = block.title ?: block.name,
                modifier = Modifier.weight(1f),
                style = TextStyle(color = colorResource(id = R.color.textPrimary), fontSize = 16.sp)
            )
            // Each row formats its amount with the block's own currency code, not the summary
            // currency used in the banner.
            Text(
                text = LocaleHelper.localizedCurrency(block.amount, block.currencyCode),
                style = TextStyle(color = colorResource(id = R.color.danger), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            )
        }
    }
}
