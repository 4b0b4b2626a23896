/*
 * Stacks composable layers over each other: HorizontalLayeredView gives them one shared full-width
 * Box, and each Layer wraps its own content in a Box.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun HorizontalLayeredView(layers: @Composable () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Box draws children in call order, so each later Layer is drawn on top of earlier ones.
        layers()
    }
}

@Composable
fun Layer(
    modifier: Modifier = Modifier.fillMaxWidth(),
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
    ) {
        content()
    }
}
