/*
 * Draws a screen header as a padded, card-colored row with a bold serif title, optional
 * caller-supplied trailing content pushed to the far edge, and a full-width gray divider beneath.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R

/**
 * Screen Top Bar Composable
 * @param text Title shown in the bar
 * @param icons Optional content placed at the end of the bar
 */
@Composable
fun ScreenTopBar(
    text: String,
    icons: @Composable (() -> Unit)? = null
) {
    // The Column stacks the bar above the divider, keeping the divider outside the row's padding
    // and background.
    Column (verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Top Utility Bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.backgroundCard))
                .padding(
                    horizontal = 24.dp,
                    vertical = 12.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No maxLines or overflow is set, so a long title wraps and makes the bar taller.
            Text(
                text = text,
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily.Serif
                )
            )
            // With null icons no spacer is added, and the title sits alone at the start.
            if (icons != null) {
                // The weighted spacer takes all width left over after the title and icons, pushing
                // the icons to the end edge instead of right after the title.
                Spacer(modifier = Modifier.weight(1f))
                icons()
            }
        }
        // Because it is outside the Row, the divider is not inset by the 24dp horizontal padding.
        HorizontalDivider(color = colorResource(R.color.utilityGray))
    }
}
