/*
 * Shows a list of strings in a modal bottom sheet with an optional title and a close button, and
 * reports which entry the user taps. Dismissing the sheet and pressing the close button both call
 * the same close callback. Tapping an item only calls the selection callback, so the caller
 * decides whether the sheet should then close. Each test tag used here is built from the caller's
 * testTag, so several sheets can be told apart.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R

/**
 * horizontalPadding sets the side padding of the whole sheet content, while verticalPadding
 * applies only around each item's text.
 */
@Composable
fun StringListBottomSheet(
    list: List<String>,
    onCLose: () -> Unit,
    onItemSelected: (String) -> Unit,
    title: String?,
    testTag: String,
    horizontalPadding: Dp = 8.dp,
    verticalPadding: Dp = 8.dp
) {
    // Skipping the partially expanded state means the sheet opens fully expanded and is never
    // shown half open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = { onCLose() },
        modifier = Modifier.testTag("$testTag bottom sheet"),
        sheetState = sheetState,
        containerColor = colorResource(R.color.backgroundCard),
        // The close button replaces the default drag handle
        dragHandle = {}
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = horizontalPadding,
                vertical = 8.dp

            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // With SpaceBetween, the title sits at the start and the close button at the end.
            Row (
                modifier = Modifier.fillMaxWidth()
                    .padding(bottom = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When title is null no text is drawn, so the close button is the row's only child
                // and sits at the row's start.
                title?.let {
                    Text(
                        text = it,
                        style = TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                }
                CloseButton(
                    modifier = Modifier.testTag("$testTag bottom sheet close"),
                    onClick = { onCLose() }
                )
            }

            // An empty list shows only the header row and no list container at all.
            if (list.isNotEmpty()) {
                LazyColumnGradient(
                    modifier = Modifier.testTag("$testTag sheet list"),
                ) {
                    items(list) { fieldValue ->
                        val index = list.indexOf(fieldValue)
                        // The text sets its own colour in its style, so the transparent content
                        // colour does not hide the label.
                        TextButton(onClick = { onItemSelected(fieldValue) },
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = Color.Transparent,
                            ),
                            shape = RectangleShape,
                        ) {
                            Column(
                                modifier = Modifier.testTag("$testTag sheet item $index")
                            ) {
                                Text(
                                    text = fieldValue,
                                    style = TextStyle(
                                        color = colorResource(R.color.textPrimary),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                    ),
                                    modifier = Modifier.fillMaxWidth()
                                        .padding(vertical = (verticalPadding))
                                )
                            }
                        }

                    }
                }

            }

        }
    }
}
