/*
 * Draws a full-width outlined text field labelled Format that shows the name of the selected
 * digital format. Text changes go to FormatFieldValueChange, so the shown value changes only when
 * the selectedFormat state changes.
 */
package velsanix.mobile.ui.discover.checkout

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

import velsanix.mobile.R
import velsanix.mobile.model.search.DigitalFormat

private class FormatFieldContent(
    private val selectedFormat: State<DigitalFormat?>,
) {
    @Composable
    operator fun invoke() {
        // Reading selectedFormat.value here makes the field recompose when that state changes, and
        // a null selection shows an empty field.
        OutlinedTextField(
            value = selectedFormat.value?.name.orEmpty(),
            onValueChange = FormatFieldValueChange,
            label = { Text("Format") },
            trailingIcon = { Text("") },
            modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedBorderColor = colorResource(R.color.actionGray)
            )
        )
    }
}
