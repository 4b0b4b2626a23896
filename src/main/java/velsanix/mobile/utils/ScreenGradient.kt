package velsanix.mobile.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp

import velsanix.mobile.R

/**
 * Creates a vertical gradient [Brush] that transitions from the specified [color] to the screen gradient color.
 * The gradient is defined with a vertical span based on the provided [height] in pixels.
 *
 * @param height the height (in pixels) of the gradient. If null, the gradient is not restricted vertically.
 * @param color the starting color of the gradient. Defaults to white if not specified.
 * @return a [Brush] representing the vertical gradient.
 */
@Composable
fun screenGradient(
    height: Float? = null,
    color: Color = Color(0xFFFFFFFF),
): Brush {
    // With Decal tiling, pixels outside startY..endY are transparent instead of repeating or
    // clamping the edge color.
    return Brush.verticalGradient(
        colors = listOf(
            color,
            colorResource(R.color.screenGradient)
        ),
        startY = 0f,
        endY = height ?: Float.POSITIVE_INFINITY,
        tileMode = TileMode.Decal
    )
}

/**
 * Creates a vertical gradient [Brush] using [Dp] measurements for the gradient's height.
 * The gradient transitions from the specified [color] to the screen gradient color.
 * The [Dp] height is converted to pixels using the current density.
 *
 * @param dp the height (as a [Dp] value) of the gradient. If null, the gradient is not restricted vertically.
 * @param color the starting color of the gradient. Defaults to white if not specified.
 * @return a [Brush] representing the vertical gradient.
 */
@Composable
fun screenGradient(
    dp: Dp? = null,
    color: Color = Color(0xFFFFFFFF),
): Brush {
    // Density comes from the composition, so this has to run inside a composable. A null dp skips
    // conversion and gives an unbounded gradient.
    val height = dp?.let { LocalDensity.current.run { dp.toPx() } }

    return screenGradient(
        height = height,
        color = color
    )
}
