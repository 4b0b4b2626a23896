/*
 * Action that sets the shared modifier state to fillMaxWidth, so Compose recomposes whatever reads
 * that state.
 */
package velsanix.mobile.ui.library.details

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

private class FillWidthAction(
    private val buttonWidthModifier: MutableState<Modifier>
) : () -> Unit {

    override fun invoke() {
        buttonWidthModifier.value = Modifier.fillMaxWidth()
    }
}
