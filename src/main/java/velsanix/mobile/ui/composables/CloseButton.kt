/*
 * Draws a tinted close icon on a gray circle and calls the given callback when it is tapped. The
 * image has no content description of its own; its spoken label and button role come from the
 * semantics block instead.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

@Composable
fun CloseButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Modifier order sets the layout: the background comes before the padding, so the gray circle
    // covers the 25 dp icon plus 5 dp on each side, 35 dp across. Because clickable comes after
    // padding and size, only the inner 25 dp area responds to taps.
    Image(
        painter = painterResource(id = R.drawable.close),
        contentDescription = null,
        modifier = modifier
            .semantics {
                // Labels the node with the shared close-button string through the project's
                // description helper.
                description(R.string.common_button_close)
                // Marks the node as a button so accessibility services announce it as one.
                role = Role.Button
            }
            .background(color = colorResource(R.color.utilityGray), shape = CircleShape)
            .padding(5.dp)
            .size(25.dp)
            .clickable { onClick() },
        colorFilter = ColorFilter.tint(colorResource(R.color.textSecondary)),
    )
}
