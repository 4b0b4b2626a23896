/*
 * Keeps the group selection sheet's trailing list items as composable lambdas in top-level values,
 * and exposes three LazyItemScope functions that each just call one of them. The functions take no
 * arguments and add no state, so each renders exactly its lambda's content.
 */
package velsanix.mobile.ui.linkedAccount

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import velsanix.mobile.R
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle

/**
 * Stored once as a top-level value so list items reuse the lambda instead of allocating on
 * recomposition.
 */
internal val largeSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.padding(48.dp))
}
/**
 * Manage button item; the trailing positional null fills the Button parameter after style.
 */
internal val manageButtonItem: @Composable LazyItemScope.() -> Unit = {
    Button(
        text = stringResource(R.string.component_group_selection_button_manage),
        modifier = Modifier.padding(horizontal = 16.dp),
        style = ButtonStyle.FILLED,
        null
    )
}
/**
 * Smaller spacer item, 24dp padding on every side versus 48dp above.
 */
internal val smallSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.padding(24.dp))
}

/**
 * The group sheet's closing items, drawn from the lambdas above: the manage button, then the
 * spacers below it.
 */
@Composable
fun LazyItemScope.RowLinkNewGroupAccount() = manageButtonItem()

/**
 * Renders only smallSpacerItem, an empty spacer padded 24dp on every side, with no click handling.
 */
@Composable
fun LazyItemScope.RowSwitchToSelfUserAccount() = smallSpacerItem()

/**
 * Renders only largeSpacerItem, an empty spacer with 48dp padding, so it takes twice the small
 * one's space in each direction.
 */
@Composable
fun LazyItemScope.RowLogout() = largeSpacerItem()
