/*
 * Wraps Material's outlined icon button in a transparent Surface so that it casts a shadow.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * An outlined icon button lifted off its background by a shadow of [tonalElevation].
 */
@Composable
fun ElevatedOutlinedIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = IconButtonDefaults.outlinedShape,
    colors: IconButtonColors = IconButtonDefaults.outlinedIconButtonColors(),
    border: BorderStroke? = null,
    tonalElevation: Dp = 1.dp,
    content: @Composable () -> Unit,
) {
    // The value named tonalElevation is used as the shadow elevation. The same shape goes to both
    // layers, so the shadow follows the button's outline.
    Surface(modifier = modifier, shape = shape, color = Color.Transparent, shadowElevation = tonalElevation) {
        // The border defaults to null here, which draws no outline unless the caller passes one.
        OutlinedIconButton(onClick = onClick, shape = shape, colors = colors, border = border, content = content)
    }
}
