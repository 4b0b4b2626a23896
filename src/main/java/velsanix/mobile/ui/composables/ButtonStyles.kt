/*
 * Bundles a Material button color set, an icon tint color and a border stroke into one value.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ButtonColors
import androidx.compose.ui.graphics.Color

internal data class ButtonStyles(
    val colors: ButtonColors,
    val iconColor: Color,
    val border: BorderStroke
)
