/*
 * A rounded card that draws caller-supplied cover content, with an optional text label on top.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R

/**
 * A title's cover in a rounded card, with [assetLabel] written over its foot when given.
 */
@Composable
fun CoverCard(
    modifier: Modifier = Modifier,
    assetLabel: String? = null,
    content: @Composable () -> Unit,
) {
    // The caller's modifier sizes the card itself, and the card's surface clips the content to the
    // 10dp corners.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.backgroundCard)),
    ) {
        // Box draws its children in order, so the label is painted over the cover, at its
        // bottom-left with 8dp padding.
        Box {
            content()
            assetLabel?.let {
                Text(
                    text = it,
                    color = colorResource(R.color.textPrimary),
                    modifier = Modifier.align(Alignment.BottomStart).padding(8.dp)
                )
            }
        }
    }
}
