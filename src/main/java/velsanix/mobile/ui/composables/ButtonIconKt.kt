/*
 * Turns a ButtonIcon value into the graphic shown inside a button. ButtonIcon first checks for
 * LOADING and draws a progress spinner for it; any other value is looked up in ButtonIconDrawable
 * and drawn as a tinted image. So every enum value except LOADING needs an entry in that map.
 */
@file:JvmName("ButtonIconKt")

package velsanix.mobile.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R

/**
 * Maps icon values to drawable resource ids. It has fourteen entries, one for each value except
 * LOADING, which is drawn as a progress indicator instead.
 */
val ButtonIconDrawable: Map<ButtonIcon, Int> = mapOf(
    ButtonIcon.BARCODE to R.drawable.scan,
    ButtonIcon.CREATEACCOUNT to R.drawable.user_plus,
    ButtonIcon.LOGIN to R.drawable.login,
    ButtonIcon.CHECK to R.drawable.check,
    ButtonIcon.SQUARECHECK to R.drawable.check_square_broken,
    ButtonIcon.EDIT to R.drawable.edit,
    ButtonIcon.CLOSE to R.drawable.close,
    ButtonIcon.XCIRCLE to R.drawable.x_circle,
    ButtonIcon.SEARCH to R.drawable.search,
    ButtonIcon.DOWNLOAD to R.drawable.download,
    ButtonIcon.FLIPBACKWARD to R.drawable.flip_backward,
    ButtonIcon.USER to R.drawable.user,
    ButtonIcon.GROUP to R.drawable.group,
    ButtonIcon.DATAFLOW to R.drawable.dataflow
)

/**
 * Renders a button icon at 16dp alongside a 4dp end padding, or a small
 * progress indicator for [ButtonIcon.LOADING].
 */
@Composable
fun ButtonIcon(icon: ButtonIcon, color: Color) {
    // LOADING is tested before the map lookup because it has no drawable. The 20dp spinner has no
    // end padding, so it takes the same 20dp of width as a 16dp icon plus its 4dp padding.
    if (icon == ButtonIcon.LOADING) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = color,
            strokeWidth = 2.dp
        )
    } else {
        // The !! throws if a value has no map entry. ColorFilter.tint recolors the drawable with
        // the caller's color, so one drawable can be reused for any button color.
        Image(
            painter = painterResource(id = ButtonIconDrawable[icon]!!),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 4.dp)
                .size(16.dp),
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(color)
        )
    }
}
