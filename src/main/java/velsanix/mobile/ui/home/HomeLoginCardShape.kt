/*
 * Builds a Compose Shape outline: a rounded rectangle with a half circle centred on its top edge.
 */
package velsanix.mobile.ui.home

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

class HomeLoginCardShape(
    private val cornerRadius: Dp,
    private val semiCircleRadius: Dp,
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Both radii arrive in dp and are converted to pixels with the current density before any
        // geometry is built.
        val semiCircleRadiusPx = with(density) { semiCircleRadius.toPx() }
        val halfWidth = size.width / 2f

        // Rounded card body below a half circle bulging out of the top edge
        val combinedPath = Path().apply {
            addRoundRect(
                RoundRect(
                    left = 0f,
                    top = semiCircleRadiusPx,
                    right = size.width,
                    bottom = size.height,
                    cornerRadius = CornerRadius(
                        with(density) { cornerRadius.toPx() },
                        with(density) { cornerRadius.toPx() }
                    )
                )
            )
            // The oval is a square of side 2r starting at the top of the bounds, and a 180° sweep
            // from 180° traces its upper half. For example, width 300px and r 50px give a bump
            // from x 100 to 200 that peaks at y 0 and meets the body's top at y 50.
            addArc(
                oval = Rect(
                    left = halfWidth - semiCircleRadiusPx,
                    top = semiCircleRadiusPx - semiCircleRadiusPx,
                    right = halfWidth + semiCircleRadiusPx,
                    bottom = semiCircleRadiusPx + semiCircleRadiusPx
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 180f
            )
        }

        // A generic outline is needed because the two combined figures form neither a plain
        // rectangle nor a rounded rectangle.
        return Outline.Generic(combinedPath)
    }
}
