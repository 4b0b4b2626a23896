/*
 * Wraps an image as either a Painter or an ImageVector, so a when over both stays exhaustive.
 */
package velsanix.mobile.ui.home

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

sealed class ImageSource {
  data class PainterResource(val painter: Painter) : ImageSource()
  data class VectorImage(val imageVector: ImageVector) : ImageSource()
}
