/*
 * Renders the home screen's account summary section: a bold serif heading above a rounded,
 * elevated card whose content follows the load state the view model reports for the AccountSummary
 * resource. The summary itself is observed from LiveData, so the card recomposes when a new value
 * is posted. Loading shows a centered loader, Loaded shows the summary items wired to three view
 * model click handlers, and Error shows an alert icon. Any other value leaves the card empty.
 */
package velsanix.mobile.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.ui.account.AccountSummaryItems
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.home.HomeViewModel

@Composable
fun HomeAccountSummaryCard(homeViewModel: HomeViewModel) {
    // observeAsState has no initial value here, so this is null until the LiveData emits; the
    // Loaded branch then draws nothing rather than failing.
    val accountSummary by homeViewModel.accountSummary.observeAsState()
    // Read directly rather than through observeAsState, so whichever load state is current at
    // composition picks the card's branch.
    val loadState = homeViewModel.loadingResources

    Column(modifier = Modifier.padding(top = 32.dp)) {
        // The row spreads its children to opposite ends, but it only holds the heading, which
        // therefore sits at the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.component_account_summary_heading),
                style = TextStyle(color = colorResource(R.color.textPrimary),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Serif
                )
            )
        }
        Surface(modifier = Modifier.padding(top = 16.dp),
            shape = RoundedCornerShape(10.dp),
            color = colorResource(id = R.color.backgroundCard),
            shadowElevation = 4.dp,
        ) {
            // Each branch carries its own test tag (loader, card, error), so UI tests can tell
            // which state is on screen.
            when (loadState[HomeViewModel.HomeResources.AccountSummary]) {
                is BaseViewModel.LoadState.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 50.dp)
                            .testTag("home account summary loader"),
                        contentAlignment = Alignment.Center
                    ) {
                        LibraryLoader()
                    }
                }
                is BaseViewModel.LoadState.Loaded -> accountSummary?.let {
                    // The three handlers are passed by position in the order fines and fees,
                    // holds, checkouts; reordering them would silently send taps to the wrong view
                    // model action.
                    AccountSummaryItems(
                        it,
                        { homeViewModel.onAccountSummaryFinesAndFeesClick() },
                        { homeViewModel.onAccountSummaryHoldsClick() },
                        { homeViewModel.onAccountSummaryCheckoutsClick() },
                        Modifier.testTag("home account summary card"),
                        PaddingValues(horizontal = 16.dp, vertical = 12.dp)
                    )
                }
                is BaseViewModel.LoadState.Error -> Icon(
                    painter = painterResource(id = R.drawable.alert_triangle),
                    contentDescription = stringResource(id = R.string.common_accessibility_error_label),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 24.dp)
                        .size(64.dp)
                        .testTag("home account summary error"),
                    tint = colorResource(id = R.color.textPrimary)
                )
                else -> {}
            }
        }
    }
}
