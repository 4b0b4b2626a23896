/*
 * Draws a horizontal rule that fills the available width, colored with the app's utilityGray
 * resource.
 */
package velsanix.mobile.ui.titles.checkouts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R

/**
 * Displays a [HorizontalDivider] in the utility gray color.
 */
@Composable
fun CheckoutsViewDivider() {
    // Reading the color through colorResource lets resource qualifiers, such as night mode, supply
    // a different gray.
    HorizontalDivider(
        modifier = Modifier
            .fillMaxWidth()
            .width(2.dp),
        color = colorResource(id = R.color.utilityGray)
    )
}
