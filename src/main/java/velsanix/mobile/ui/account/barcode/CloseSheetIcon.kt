/*
 * A ready-made Clear icon kept as a composable lambda value, so it can be passed straight to any
 * slot of type @Composable () -> Unit. The shared close string is its description for screen
 * readers.
 */
package velsanix.mobile.ui.account.barcode

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R

internal val closeSheetIcon: @Composable() () -> Unit = @Composable {
    // Padding is applied before size, so the tap area grows to 56dp while the glyph stays 24dp.
    Icon(imageVector = Icons.Filled.Clear, contentDescription =
            stringResource(id = R.string.common_button_close), modifier = Modifier.padding(16.dp).size(24.dp))
}
