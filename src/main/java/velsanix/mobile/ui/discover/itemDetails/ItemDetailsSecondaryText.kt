/*
 * Composable content that shows the given string as small secondary text: textSecondary color,
 * 13sp, normal weight, with 12dp horizontal and 4dp vertical padding.
 */
package velsanix.mobile.ui.discover.itemDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R

private class ItemDetailsSecondaryText(private val format: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The string is displayed exactly as given; no formatting arguments are applied to it,
        // whatever its name suggests.
        Text(
                text = format,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                style = TextStyle(
                        color = colorResource(R.color.textSecondary),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal
                )
        )
    }
}
