/*
 * Shows a looping Lottie loading animation tinted with the institution's brand colour, or with a
 * colour the caller passes. It also offers the same animation inside a dialog that cannot be
 * dismissed.
 */
package velsanix.mobile.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.window.Dialog
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.states.InstitutionState

@Composable
fun LibraryLoader(
    overrideColor: Color? = null,
) {
    // Takes InstitutionState from the global Koin container rather than as a parameter, so Koin
    // must be started before this composable runs.
    val institutionState: InstitutionState = GlobalContext.get().get()
    val appConfig = institutionState.appConfig
    val loaderCompositionResult = rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.library_loader_animation)
    )
    // A passed colour wins; otherwise brandColor comes from the current value of appConfig.
    val color = overrideColor ?: appConfig.value.brandColor
    // The "**" key path matches every layer, so the whole animation is recoloured with this one
    // ARGB value.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR,
            value = color.toArgb(),
            "**"
        )
    )
    LottieAnimation(
        modifier = Modifier.semantics {
            // Gives screen readers a loading label, because the animation has no text of its own.
            this.description(R.string.common_accessibility_loading_label)
        },
        composition = loaderCompositionResult.value,
        dynamicProperties = dynamicProperties,
        iterations = LottieConstants.IterateForever
    )
}

/**
 * The [LibraryLoader] animation in a dialog over the screen, while a call runs.
 */
@Composable
fun LibraryLoaderDialog() {
    // The empty onDismissRequest ignores back presses and outside taps, so the dialog stays until
    // the caller stops composing it.
    Dialog(onDismissRequest = {}) {
        LibraryLoader()
    }
}
