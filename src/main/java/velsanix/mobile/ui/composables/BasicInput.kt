package velsanix.mobile.ui.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.ignore
import velsanix.mobile.androidwrappers.state

// Displays a preview of the basic text input component
@Preview
@Composable
fun PreviewBasicTextInput(){
    // Holds its own state so the preview can be typed into interactively.
    var Value by remember { mutableStateOf("Starting") }
    BasicTextInput(Value, onValueChange = { Value = it })
}

/**
 * Renders a text input with optional visibility toggle and inline validation message.
 *
 * @param value The current value of the text input.
 * @param label The label for the text input box.
 * @param modifier Modifier to be applied to the text input.
 * @param isShowHideInput Indicates if the show/hide button is displayed.
 * @param errorMessage The message displayed beneath the text input.
 * @param keyboardActions The action for keyboard input, e.g., next, done.
 * @param keyboardOptions Special keyboard options or requirements.
 * @param onValueChange Callback invoked with the new input value.
 */
@Composable
fun BasicTextInput(
    value: String,
    label: String = "",
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 24.dp),
    isShowHideInput: Boolean = false,
    errorMessage: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onValueChange: (String) -> Unit = {}
) {
    // Checks if there is an error message
    val valid = errorMessage.isEmpty()

    // Show or Hide value
    var showOrHide by remember { mutableStateOf(false) }

    // Defines the color based on error state
    val color: Color = if (valid) {
        // An empty errorMessage is the only thing that marks the input valid.
        colorResource(R.color.textPrimary) // Valid color
    } else {
        colorResource(R.color.danger) // Invalid color
    }

    // Set the Transformation for the password case
    val transformation: VisualTransformation = if (isShowHideInput && !showOrHide) {
        // Masking applies only when the toggle exists and the text is hidden; without the toggle
        // the input is never masked, whatever showOrHide holds.
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
        }

    // The caller's modifier sizes and pads the whole column, so the field and its error line share
    // the same 24dp side inset by default.
    Column(
        modifier = modifier
    ) {
        // Defines the text field components with updated styles
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("input $label")
                .semantics {
                    // Only an error adds semantics here; an empty message leaves the field's
                    // default semantics untouched.
                    if (!valid) {
                        // Exposes the error as a state description on the field, so screen readers
                        // announce it with the input; a valid field gets no such state.
                        state(errorMessage)
                    }
                },
            textStyle = TextStyle(
                color = color,
                fontSize = 16.sp,
                lineHeight = 22.sp
            ),
            label = {
                Text(text = label)
            },
            trailingIcon = {
                if (isShowHideInput) {
                    // The icon shows the state a tap moves to, not the current one: eye_off
                    // appears while the text is visible.
                    val icon = if (showOrHide) R.drawable.eye_off else R.drawable.eye
                    // The cursor and label colours come from the field defaults; only this tint
                    // and the text colour follow the resource palette.
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = stringResource(R.string.component_text_input_show_hide_accessibility_label),
                        modifier = Modifier
                            .testTag("input $label eye")
                            .padding(end = 8.dp)
                            .size(24.dp)
                            .clickable(
                                onClickLabel = stringResource(
                                    if (isShowHideInput && !showOrHide) R.string.component_text_input_show_text_accessibility_label
                                    else R.string.component_text_input_hide_text_accessibility_label
                                ),
                                onClick = { showOrHide = !showOrHide }
                            ),
                        contentScale = ContentScale.FillBounds,
                        colorFilter = ColorFilter.tint(colorResource(R.color.textPrimary))
                    )
                }
            },
            isError = !valid,
            visualTransformation = transformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = colorResource(R.color.textPrimary),
                unfocusedBorderColor = colorResource(R.color.utilityGray),
                errorBorderColor = colorResource(R.color.danger),
                focusedLabelColor = colorResource(R.color.textSecondary),
                unfocusedLabelColor = colorResource(R.color.textSecondary),
                errorLabelColor = colorResource(R.color.danger)
            )
        )
        // The error text is always laid out, even when empty, so the column keeps the same spacing
        // and the padding below the field never jumps.
        val textStyle = TextStyle(
            color = colorResource(R.color.danger),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
        )
        // Show error message if present
        Text(
            text = errorMessage,
            modifier = Modifier
                .fillMaxWidth()
                .semantics {
                    // Uses isBlank while validity uses isEmpty, so an error of only spaces still
                    // turns the field red yet its text is dropped from accessibility.
                    if (errorMessage.isBlank()) {
                        ignore()
                    }
                }
                .padding(horizontal = 16.dp)
                .padding(top = 8.dp),
            style = textStyle
        )
    }
}
