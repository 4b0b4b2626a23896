/*
 * Holds a composable lambda that emits an empty Box 14 dp tall, giving a fixed vertical gap.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val searchCriteriaSpacer =
    @Composable {
        Box(Modifier.height(14.dp))
    }
