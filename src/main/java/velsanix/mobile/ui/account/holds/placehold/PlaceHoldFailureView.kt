/*
 * Shows a fixed failure message for placing a hold: an error icon next to a bold title, a
 * secondary message, and a return button at the bottom. It reads no state from the view model. The
 * button's click is its only use of the view model.
 */
package velsanix.mobile.ui.account.holds.placehold

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.viewmodel.account.PlacePhysicalHoldsViewModel

@Composable
fun PlaceHoldFailureView(
    placeHoldViewModel: PlacePhysicalHoldsViewModel
) {
    // The test tag lets UI tests find this failure state. The padding sits outside the tag, so the
    // tagged node's bounds exclude the 24dp margins.
    Column(
        modifier =
            Modifier
                .padding(top = 24.dp)
                .padding(horizontal = 24.dp)
                .testTag("place hold failed container"),
        verticalArrangement = Arrangement.Top
    ) {
        // Merging descendants makes the icon and title one accessibility node, so screen readers
        // announce the header once.
        Row(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The null contentDescription leaves the title text as the header's only spoken label.
            // The tint recolors the drawable with the danger color whatever its own colors are.
            Image(
                painter = painterResource(velsanix.mobile.R.drawable.x_circle),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                colorFilter = ColorFilter.tint(color = colorResource(id = velsanix.mobile.R.color.danger))
            )

            Text(
                text = stringResource(velsanix.mobile.R.string.place_hold_failure_title),
                modifier = Modifier.padding(start = 8.dp),
                color = colorResource(id = velsanix.mobile.R.color.textPrimary),
                style = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
            )
        }
        Text(
            text = stringResource(velsanix.mobile.R.string.place_hold_failure_message),
            modifier = Modifier.padding(top = 8.dp),
            color = colorResource(id = velsanix.mobile.R.color.textSecondary),
            style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal)
        )
        // The weight hands this spacer the column's leftover height, which pushes the button
        // toward the bottom when the height is bounded.
        Spacer(Modifier.weight(1f))
        // Clicking calls closePlaceHoldSheet; the screen itself offers no retry.
        Button(
            stringResource(velsanix.mobile.R.string.place_hold_failure_button_return),
            modifier = Modifier.padding(bottom = 12.dp),
            style = ButtonStyle.FILLED,
            icon = ButtonIcon.FLIPBACKWARD,
            onClick = {
                placeHoldViewModel.closePlaceHoldSheet()
            }
        )
    }
}
