/*
 * Supplies the semantics for the filter sheet heading, describing it through the form-label string
 * resource with the given label.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description

internal class FilterSheetLabelSemantics(val sheetLabel: String) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.description(R.string.common_form_label, sheetLabel)
    }
}
