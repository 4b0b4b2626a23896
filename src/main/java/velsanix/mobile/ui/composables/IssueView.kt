/*
 * Shows a full-screen, centered message made of up to four optional parts stacked top to bottom:
 * an icon, a primary title, a secondary title and an action button. Each part is drawn only when
 * its argument is non-null, so passing all nulls leaves an empty column. The testTag argument is
 * the base for two derived tags, "<testTag> container" on the column and "<testTag> button" on the
 * button. The padding on each row sets the vertical gaps between the parts.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R

/**
 * onButtonSelected can only fire when buttonText is non-null, because with no text no button is
 * drawn.
 */
@Composable
fun IssueView(
    primaryTitle: String?,
    secondaryTitle: String?,
    buttonText: String?,
    icon: Painter?,
    iconColor: Color?,
    onButtonSelected: () -> Unit,
    testTag: String
) {
    // The container merges its children into a single semantics node, tagged for tests
    val containerTag = "$testTag container"
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag(containerTag)
            .semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With contentDescription set to null, the icon adds no label to the merged semantics
        // node.
        icon?.run {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // FillBounds stretches the painter to exactly 64 by 64 dp and ignores its aspect
                // ratio. The tint recolors it with iconColor, or with textPrimary when iconColor
                // is null.
                Image(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = ColorFilter.tint(iconColor ?: colorResource(id = R.color.textPrimary))

                )
            }
        }
        primaryTitle?.run {
            // The top padding of 8 dp sets the gap below the icon, or below the top of the
            // centered block when there is no icon.
            Row(
                modifier = Modifier.padding(horizontal = 24.dp).padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // TextAlign.Center centers each line of a wrapped title within its own width. A
                // short one-line title is centered by the column's CenterHorizontally instead.
                Text(
                    text = primaryTitle,
                    style = TextStyle(
                        color = colorResource(id = R.color.textPrimary),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
        secondaryTitle?.run {
            // The 16 dp top gap separates the secondary title from the primary title above it.
            Row(
                modifier = Modifier.padding(horizontal = 24.dp).padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = secondaryTitle,
                    style = TextStyle(
                        color = colorResource(id = R.color.textSecondary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
        buttonText?.run {
            Row(
                modifier = Modifier.padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The 24 dp gap above the button and its derived tag are set on the button's own
                // modifier rather than on the row.
                val buttonModifier = Modifier
                    .padding(top = 24.dp)
                    .testTag("$testTag button")
                Button(
                    text = buttonText,
                    modifier = buttonModifier,
                    style = ButtonStyle.FILLED,
                    onClick = { onButtonSelected() }
                )
            }
        }
    }
}
