/*
 * Draws a full-width outlined text field labelled Volume that shows the name of the selected
 * digital child item. Text changes go to VolumeFieldValueChange, so the shown value changes only
 * when the selectedVolume state changes.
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
import velsanix.mobile.model.search.DigitalChildItem

private class VolumeFieldContent(
    private val selectedVolume: State<DigitalChildItem?>,
) {
    @Composable
    operator fun invoke() {
        // Reading selectedVolume.value here makes the field recompose when that state changes, and
        // a null selection shows an empty field.
        OutlinedTextField(
            value = selectedVolume.value?.name.orEmpty(),
            onValueChange = VolumeFieldValueChange,
            label = { Text("Volume") },
            trailingIcon = { Text("") },
            modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedBorderColor = colorResource(R.color.actionGray)
            )
        )
    }
}
