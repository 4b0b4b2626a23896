package velsanix.mobile.ui.composables

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A composable function that displays an accordion menu with a label and animated content.
 *
 * @param isExpanded A boolean indicating whether the accordion menu is expanded or collapsed.
 * @param modifier A Modifier to be applied to the clickable header row of the accordion menu.
 * @param menuLabel A composable function that displays the label of the accordion menu.
 * @param menuContent A composable function that displays the animated content of the accordion menu.
 * @param onClick A lambda function that is called when the header row of the accordion menu is clicked.
 */
@Composable
fun AccordionMenu(
    isExpanded: Boolean,
    modifier: Modifier = Modifier,
    menuLabel: @Composable () -> Unit = {},
    menuContent: @Composable AnimatedVisibilityScope.() -> Unit,
    header: @Composable (isExpanded: Boolean) -> Unit = {},
    onClick: () -> Unit
) {
    // The header and content are stacked, so the content always appears below the row and not
    // beside the label.
    Column {
        Row(
            modifier = modifier.clickable {
                // The menu never flips its own state; the caller must update isExpanded here, or
                // clicking has no visible effect.
                onClick()
            },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            menuLabel()
            AnimatedContent(
                targetState = isExpanded,
                label = ""
            ) {
                header(it)
            }
        }
        // Only the content's appearance is animated. Clicks inside the content do not toggle the
        // menu, because the clickable modifier is on the header row alone.
        AnimatedVisibility(
            visible = isExpanded,
            content = menuContent
        )
    }
}
