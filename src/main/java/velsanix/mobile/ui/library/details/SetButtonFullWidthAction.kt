/*
 * When invoked, replaces the shared button-width modifier state with fillMaxWidth. Because the
 * value is written into a MutableState, composables that read it recompose and pick up the full
 * width.
 */
package velsanix.mobile.ui.library.details

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

class SetButtonFullWidthAction(private val buttonWidthModifierState: MutableState<Modifier>) : () -> Unit {
    override fun invoke() {
        buttonWidthModifierState.value = Modifier.fillMaxWidth()
    }
}
