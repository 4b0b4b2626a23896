/*
 * A composable lambda value that draws the expand drawable, ready to pass into any slot that takes
 * a no-argument composable.
 */
package velsanix.mobile.ui.account.barcode

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R

/**
 * It has no padding of its own, so any spacing or touch area comes from where it is placed.
 */
internal val expandBarcodeIcon: @Composable() () -> Unit = @Composable {
    // Fixed 24dp icon with a localized description so screen readers announce the expand action;
    // the icon alone carries no text.
    Icon(painter = painterResource(id = R.drawable.expand), contentDescription =
            stringResource(id = R.string.profile_button_expand_barcode), modifier = Modifier.size(24.dp))
}
