/*
 * Draws a one-row screen header: a tappable back slot on the left, a single-line centred title,
 * and a matching inert slot on the right, above a grey divider. The caller supplies the title and
 * the click handler.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.ignore

@Composable
fun ScreenBackTopBar(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier
                .background(colorResource(R.color.backgroundCard))
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The caller's modifier applies only to this button, not to the whole bar.
            IconButton(onClick = onClick, modifier = modifier) {
            }
            // Weight 1f gives the title all the width the two buttons leave, so a long title is
            // cut to one line with an ellipsis rather than pushing the buttons aside.
            Text(
                modifier = Modifier.weight(1f),
                text = text,
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Serif
                ),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // This button matches the left one's size, so the title stays centred in the row. Its
            // click does nothing, and its semantics are marked with ignore().
            IconButton(
                onClick = {},
                modifier = Modifier.semantics { ignore() },
                content = {
            })
        }
        HorizontalDivider(
            color = colorResource(R.color.utilityGray)
        )
    }
}
