/*
 * A boxed notice composable. The status picks one colour, which drives the border, the message,
 * the button text and the button icon alike.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R

/**
 * The tone of a [NoticeRow]: plain information, or a warning in the danger colour.
 */
enum class NoticeRowStatus {
    INFORMATIONAL,
    WARNING
}

/**
 * A boxed notice with its message and, when [buttonText] is given, a button that runs
 * [onButtonClick].
 */
@Composable
fun NoticeRow(
    status: NoticeRowStatus,
    label: String,
    modifier: Modifier = Modifier,
    buttonText: String? = null,
    buttonIcon: ImageVector? = null,
    onButtonClick: () -> Unit = {},
) {
    val color = when (status) {
        NoticeRowStatus.INFORMATIONAL -> colorResource(R.color.textPrimary)
        NoticeRowStatus.WARNING -> colorResource(R.color.danger)
    }
    // fillMaxWidth is applied after the caller's modifier, so the notice spans its container
    // unless that modifier constrains it first.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = colorResource(R.color.backgroundCard),
        border = BorderStroke(1.dp, color),
    ) {
        // The label and button stack vertically, 8dp apart, inside 16dp padding.
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(text = label, color = color)
            // With buttonText null no button is drawn, so buttonIcon is never shown either, and
            // onButtonClick does nothing by default.
            buttonText?.let { text ->
                TextButton(onClick = onButtonClick) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon has no content description, so only the button text is
                        // announced. It is 16dp, with a 4dp gap before the text.
                        buttonIcon?.let { Icon(it, null, Modifier.padding(end = 4.dp).size(16.dp), tint = color) }
                        Text(text = text, color = color)
                    }
                }
            }
        }
    }
}
