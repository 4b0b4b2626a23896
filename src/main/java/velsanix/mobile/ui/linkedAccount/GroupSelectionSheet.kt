/*
 * Shows a sheet listing the user's linked groups, with a header holding the title and a close
 * button, then one tappable row per group and fixed action rows at the end. The composable keeps
 * no state of its own: it reads linkedAccounts from the view model and passes close and selection
 * taps back to it. For accessibility, the outer column announces the title as a screen label, and
 * the visible title text is hidden from semantics.
 */
package velsanix.mobile.ui.linkedAccount

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.ignore
import velsanix.mobile.ui.composables.CloseButton
import velsanix.mobile.viewmodel.linkedAccount.GroupSelectionViewModel

@Composable
fun GroupSelectionSheet(groupSelectionViewModel: GroupSelectionViewModel) {
    val title = stringResource(R.string.component_group_selection_title)
    // The same list feeds the group rows and the size check that decides whether the link-new row
    // appears, so both always use one snapshot.
    val linkedAccounts = groupSelectionViewModel.linkedAccounts

    Column(
        modifier = Modifier
            .testTag("group selection bottom sheet")
            .semantics(mergeDescendants = false) {
                // The title is passed as the argument of the screen-label string, so a screen
                // reader announces it once for the whole sheet. Because mergeDescendants is false,
                // the rows keep their own nodes.
                description(R.string.common_screen_label, title)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .semantics { ignore() },
                text = title,
                style = TextStyle(
                    color = colorResource(id = R.color.textPrimary),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 25.sp
                )
            )
            // Takes up all free width, which pushes the close button to the end edge.
            Spacer(modifier = Modifier.weight(1f))
            // The sheet does not dismiss itself. Closing is left to the view model.
            CloseButton(
                modifier = Modifier
                    .testTag("button login sheet close")
                    .padding(end = 16.dp),
                onClick = { groupSelectionViewModel.onCloseDialog() }
            )
        }

        LazyColumn(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each group gets a divider above its row, so the first group has a line on top and
            // the last has none below.
            items(linkedAccounts) { group ->
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth(),
                    thickness = 1.dp,
                    color = colorResource(id = R.color.utilityGray)
                )
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 14.dp)
                        .testTag("group sheet field ${group.name}")
                        .clickable {
                            groupSelectionViewModel.selectGroup(group)
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Weight lets a long name fill the rest of the row and wrap there.
                    Text(
                        modifier = Modifier
                            .weight(1f),
                        text = group.name,
                        style = TextStyle(
                            color = colorResource(id = R.color.textPrimary),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                        textAlign = TextAlign.Left
                    )
                }
            }

            // Linking another group is only offered while fewer than five are linked
            if (linkedAccounts.size < 5) {
                // With four linked groups this row appears after them. With five or more it is
                // left out.
                item {
                    RowLinkNewGroupAccount()
                }
            }
            // The switch and logout rows are always added, even when the list is empty.
            item {
                RowSwitchToSelfUserAccount()
            }
            item {
                RowLogout()
            }
        }
    }
}
