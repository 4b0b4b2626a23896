/*
 * Shows a fixed string as small secondary-coloured text in a class, so the content can go wherever
 * a @Composable () -> Unit is expected.
 */
package velsanix.mobile.ui.titles.checkouts.details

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

/**
 * Composable lambda equivalent object representing formatted text.
 */
internal class CheckoutDetailFormattedText(
    val format: String
): @Composable () -> Unit {
    /**
     * The string is shown exactly as given, with no formatting applied. The colour is read from
     * R.color.textSecondary, so it follows whatever that resource resolves to.
     */
    @Composable
    override fun invoke() = Text(
        text = format,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
        style = TextStyle(
            color = colorResource(id = R.color.textSecondary),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal
        )
    )
}
