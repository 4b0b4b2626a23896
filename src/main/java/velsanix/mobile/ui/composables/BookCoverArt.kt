package velsanix.mobile.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import velsanix.mobile.R

/**
 * Displays the book cover art in a gray container with rounded end corners.
 *
 * The composable does not perform asynchronous loading; the caller supplies
 * an already loaded [ImageBitmap].
 *
 * @param size the desired size of the cover (width and height)
 * @param coverArt the ImageBitmap to display; may be null if image missing
 * @param modifier optional Modifier for customized positioning
 * @param hasShadow whether a shadow is drawn under the cover
 * @param imageTestTag optional test tag applied to the image when not blank
 */
@Composable
fun BookCoverArt(
    size: DpSize,
    coverArt: ImageBitmap?,
    modifier: Modifier = Modifier,
    hasShadow: Boolean = false,
    imageTestTag: String? = null
) {
    // Only the end corners are rounded, so the start edge stays square.
    val corners = 10
    val shape = RoundedCornerShape(topEnd = corners.dp, bottomEnd = corners.dp)

    var containerModifier = Modifier.size(size)

    // The shadow is added before clip; clipping first would cut the shadow off.
    if (hasShadow) {
        containerModifier = containerModifier.shadow(elevation = 5.dp, shape = shape)
    }

    // Background follows clip, so the gray fills only the rounded shape and shows alone when
    // coverArt is null.
    containerModifier = containerModifier
        .clip(shape)
        .background(color = colorResource(R.color.actionGray))

    // The caller's modifier wraps the fixed size and clip, so its padding or offset lands outside
    // the gray area.
    val finalModifier = modifier.then(containerModifier)

    Box(
        modifier = finalModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // A null coverArt leaves the gray container empty.
        if (coverArt != null) {
            // A null or blank tag is not applied.
            val imageModifier = if (imageTestTag.isNullOrBlank()) {
                Modifier.fillMaxSize()
            } else {
                Modifier
                    .fillMaxSize()
                    .testTag(imageTestTag)
            }

            // FillBounds stretches the bitmap to the exact size, ignoring its aspect ratio.
            Image(
                bitmap = coverArt,
                contentDescription = null,
                modifier = imageModifier,
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
