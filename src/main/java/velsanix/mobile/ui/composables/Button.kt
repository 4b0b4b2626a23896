/*
 * The app's shared button. It reads the brand colour from the institution config, picks colours
 * and a border for the chosen ButtonStyle, and draws every style on one OutlinedButton, so size
 * and shape match across styles.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.core.context.GlobalContext
import velsanix.mobile.states.InstitutionState

/**
 * How a [Button] is drawn: filled with the brand colour, outlined in it, or text alone.
 */
enum class ButtonStyle {
    FILLED,
    OUTLINED,
    BORDERLESS
}

/**
 * The app's full-width button in the institution's brand colour, with an optional icon before its
 * text.
 */
@Composable
fun Button(
    text: String,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.FILLED,
    icon: ButtonIcon? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Taken from Koin's global container rather than passed in, so Koin must be started, with
    // InstitutionState registered, before any Button composes.
    val brandColor = GlobalContext.get().get<InstitutionState>().appConfig.value.brandColor
    val styles = when (style) {
        // FILLED keeps a 1dp border in its fill colour, so its outline matches OUTLINED;
        // BORDERLESS uses a 0dp transparent one.
        ButtonStyle.FILLED -> ButtonStyles(
            ButtonDefaults.buttonColors(containerColor = brandColor, contentColor = Color.White),
            Color.White,
            BorderStroke(1.dp, brandColor)
        )
        ButtonStyle.OUTLINED -> ButtonStyles(
            ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = brandColor),
            brandColor,
            BorderStroke(1.dp, brandColor)
        )
        ButtonStyle.BORDERLESS -> ButtonStyles(
            ButtonDefaults.outlinedButtonColors(containerColor = Color.Transparent, contentColor = brandColor),
            brandColor,
            BorderStroke(0.dp, Color.Transparent)
        )
    }
    // Only container and content colours are set, so disabled colours come from the Material
    // defaults. The caller's modifier is applied before the fixed full width and 48dp height.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        colors = styles.colors,
        border = styles.border,
    ) {
        // The icon gets the style's icon colour, white on FILLED and the brand colour otherwise,
        // matching the text.
        icon?.let { ButtonIcon(it, styles.iconColor) }
        Text(text = text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
