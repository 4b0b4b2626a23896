/*
 * Renders the confirmation screen shown after a physical hold is placed. It shows a title and
 * message, then a details section whose item title and pickup location are read from
 * PlacePhysicalHoldsViewModel, then a button that hands control back to that view model.
 * PlaceHoldSuccessView passes each detail value as plain text to HoldDetailInfo, which draws one
 * divider-topped label and value pair. The only call back into the view model is the button's
 * onClick, which invokes onManageHoldsSelected.
 */
package velsanix.mobile.ui.account.holds.placehold

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.viewmodel.account.PlacePhysicalHoldsViewModel

@Composable
fun PlaceHoldSuccessView(placeHoldViewModel: PlacePhysicalHoldsViewModel) {
    // The two padding calls give 24dp on the top, left and right but none at the bottom. The test
    // tag lets UI tests find this container.
    Column(
        modifier = Modifier
            .padding(top = 24.dp)
            .padding(horizontal = 24.dp)
            .testTag("place hold success container"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Merging descendants makes a screen reader announce the icon, title and message as one
        // node. The empty lambda adds no extra semantics properties.
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has no content description because the merged title text already
                // conveys its meaning. The tint uses textPrimary so the icon matches the title
                // colour.
                Image(
                    painter = painterResource(R.drawable.check_circle),
                    contentDescription = null,
                    modifier =
                    Modifier
                        .size(28.dp),
                    colorFilter = ColorFilter.tint(colorResource(R.color.textPrimary))
                )
                Text(
                    text = stringResource(R.string.place_hold_success_title),
                    modifier =
                    Modifier
                        .padding(start = 8.dp),
                    color = colorResource(R.color.textPrimary),
                    style = TextStyle(
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            Text(
                text = stringResource(R.string.place_hold_success_message),
                modifier =
                Modifier
                    .padding(top = 8.dp),
                color = colorResource(R.color.textSecondary),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading is uppercased with Kotlin's locale-independent uppercase(), so the
            // string resource can stay in normal case.
            Text(
                text =
                stringResource(R.string.place_hold_success_heading_details).uppercase(),
                modifier =
                Modifier
                    .padding(top = 24.dp, bottom = 4.dp),
                color = colorResource(R.color.textPrimary),
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )

            // If holdItem is null, the subtitle falls back to an empty string, so the row still
            // shows its label with a blank value.
            HoldDetailInfo(
                title = stringResource(id = R.string.place_hold_success_label_title),
                subtitle = placeHoldViewModel.holdItem?.title ?: ""
            )
            // The pickup location is read through value each time this composable runs, and the
            // result is shown as is, with no fallback.
            HoldDetailInfo(
                title = stringResource(id = R.string.place_hold_success_label_location),
                subtitle = placeHoldViewModel.selectedPickupLocation.value
            )
        }
        // Each HoldDetailInfo draws its divider above itself, so this divider closes the section
        // beneath the last row.
        HorizontalDivider(
            modifier =
            Modifier
                .fillMaxWidth()
                .width(2.dp)
                .padding(top = 8.dp),
            color = colorResource(R.color.utilityGray)
        )
        // The weighted spacer takes whatever height is left and pushes the button toward the
        // bottom. That only happens when the parent gives this column a bounded height.
        Spacer(modifier = Modifier.weight(1f))

        // The click only notifies the view model. What happens next is decided there, not in this
        // view.
        Button(
            stringResource(id = R.string.place_hold_success_button_manage),
            modifier = Modifier.padding(bottom = 12.dp),
            style = ButtonStyle.FILLED,
            icon = ButtonIcon.USER,
            onClick = {
                placeHoldViewModel.onManageHoldsSelected()
            }
        )
    }
}

/**
 * Draws one label over one value, with a full-width gray divider above the pair, so consecutive
 * rows are separated by lines.
 */
@Composable
fun HoldDetailInfo(title: String, subtitle: String) {
    Column(
        modifier = Modifier
            .padding(top = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .width(2.dp),
            color = colorResource(R.color.utilityGray)
        )
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 8.dp),
            color = colorResource(R.color.textPrimary),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )
        )
        // TextAlign.Left is an absolute direction, so the value stays left-aligned even in
        // right-to-left layouts, unlike TextAlign.Start.
        Text(
            text = subtitle,
            modifier = Modifier.padding(top = 2.dp),
            color = colorResource(R.color.textPrimary),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Left
            )
        )
    }
}
