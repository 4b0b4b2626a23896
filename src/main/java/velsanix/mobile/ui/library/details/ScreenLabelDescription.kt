/*
 * Sets a description from the library_screen_label resource. Unlike the social button semantics
 * objects in this package, it sets no role.
 */
package velsanix.mobile.ui.library.details

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

internal object ScreenLabelDescription : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) =
        semantics.description(R.string.library_screen_label)
}
