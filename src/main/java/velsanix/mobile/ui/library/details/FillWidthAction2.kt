package velsanix.mobile.ui.library.details

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * Same behaviour as FillWidthAction: replaces the shared modifier with full width, recomposing
 * readers.
 */
private class FillWidthAction2(
    private val buttonWidthModifier: MutableState<Modifier>
) : () -> Unit {

    override fun invoke() {
        buttonWidthModifier.value = Modifier.fillMaxWidth()
    }
}
