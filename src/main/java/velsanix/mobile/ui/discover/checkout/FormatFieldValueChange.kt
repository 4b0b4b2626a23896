package velsanix.mobile.ui.discover.checkout

// Edits are ignored; the field only shows the selected format.
internal object FormatFieldValueChange : (String) -> Unit {
    /**
     * Accepts and drops every edit, so the shown text changes only with the selected format.
     */
    override fun invoke(value: String) = Unit
}
