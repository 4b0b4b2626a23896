package velsanix.mobile.ui.composables

import androidx.compose.ui.graphics.Color

/**
 * Defines the components of an individual segmented control icon.
 * This data class encapsulates the properties required to represent a single button
 * within a collection of segmented control buttons.
 * It includes the button's icon, an optional content description for accessibility,
 * and an optional indicator color.
 *
 * @param icon The icon for the button, of type `ButtonIcon`.
 * @param contentDescription A textual description of the icon, to be used for accessibility.
 * @param indicatorColor The color of the indicator for this icon.
 *
 */
data class SegmentedControlIcon(
    val icon: ButtonIcon,
    val contentDescription: String? = null,
    val indicatorColor: Color? = null
)
