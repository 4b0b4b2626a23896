package velsanix.mobile.ui.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import velsanix.mobile.R

/**
 * A customizable alert dialog that displays a title, optional icon, content, and up to two
 * action buttons. The dialog can be dismissed by various user actions and supports customizable
 * styling, semantics, and test tags for UI testing.
 *
 * @param title the title of the dialog, or `null` if no title is desired.
 * @param text the content message of the dialog, or `null` if no content is desired.
 * @param modifier the modifier to apply to the dialog layout.
 * @param testTag the tag used for UI testing. Defaults to "Dialog".
 * @param icon an optional composable to display an icon above the title, or `null` if no icon is desired.
 * @param confirmButtonText the text displayed on the confirm button, or `null` to hide the button.
 * @param denyButtonText the text displayed on the deny button, or `null` to hide the button.
 * @param onConfirm a callback invoked when the confirm button is clicked, or `null` if no action is needed.
 * @param onDismiss a callback invoked when the dialog is dismissed, or `null` if no action is needed.
 * @param onDeny a callback invoked when the deny button is clicked, or `null` if no action is needed.
 */
@Composable
fun Dialog(title: String? = null,
           text: String? = null,
           modifier: Modifier = Modifier,
           testTag: String = "Dialog",
           icon: @Composable (() -> Unit)? = null,
           confirmButtonText: String? = null,
           denyButtonText: String? = null,
           onConfirm: (() -> Unit)? = null,
           onDismiss: (() -> Unit)? = null,
           onDeny: (() -> Unit)? = null,)
{
    // Back press and outside taps reach onDismissRequest even when onDismiss is null; the lambda
    // then does nothing, so the dialog stays on screen until the caller stops composing it.
    // Neither button click calls onDismiss, so callers must hide the dialog from onConfirm or
    // onDeny themselves.
    AlertDialog(
        onDismissRequest = { onDismiss?.invoke() },
        confirmButton = {
            // Only show the confirm button if confirmButtonText is not null
            if(confirmButtonText != null) {
                // A confirm button with text but no onConfirm is still shown, only disabled, so
                // the label can be displayed without an action. The confirm action uses the
                // OUTLINED style while deny uses FILLED, so the deny button is the visually
                // stronger one.
                Button(
                    text = confirmButtonText,
                    style = ButtonStyle.OUTLINED,
                    enabled = onConfirm != null,
                    onClick = {
                        onConfirm?.invoke()
                    }
                )
            }
        },
        modifier = modifier
            .testTag(testTag)
            .semantics(mergeDescendants = true) {},
        dismissButton = {
            // Only show the deny button if denyButtonText is not null
            if(denyButtonText != null) {
                // Like confirm, the deny button is shown disabled when onDeny is null. Passing
                // both button texts as null leaves the dialog with no buttons, so only a dismiss
                // request can close it.
                Button(
                    text = denyButtonText,
                    style = ButtonStyle.FILLED,
                    enabled = onDeny != null,
                    onClick = {
                        onDeny?.invoke()
                    }
                )
            }
        },
        icon = icon,
        title = title?.let { { Text(title, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center) } },
        text = text?.let { { Text(text, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center) } },
        containerColor = colorResource(id = R.color.backgroundCard),
    )
}
