package velsanix.mobile.ui.discover.checkout

// Edits are ignored; the field only shows the selected volume.
internal object VolumeFieldValueChange : (String) -> Unit {
    /**
     * Accepts and drops every edit, so the shown text changes only with the selected volume.
     */
    override fun invoke(value: String) = Unit
}
