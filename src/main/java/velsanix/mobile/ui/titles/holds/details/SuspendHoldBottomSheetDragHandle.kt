/*
 * Drag handle for the suspend hold bottom sheet: an empty 14 dp box that reserves space but draws
 * no grip.
 */
package velsanix.mobile.ui.titles.holds.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val SuspendHoldBottomSheetDragHandle: @Composable () -> Unit = { Box(modifier = Modifier.height(14.dp)) }
