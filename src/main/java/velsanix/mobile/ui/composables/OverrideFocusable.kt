package velsanix.mobile.ui.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

// Draws baseObject and covers it with a tagged, clickable layer that takes over its clicks.
@Composable
fun OverrideFocusable(baseObject: @Composable () -> Unit, testTag: String, modifier: Modifier = Modifier, onClickLabel: String? = null, onClick: () -> Unit) {
    Box(modifier = modifier) {
        baseObject()
        // Declared after baseObject so it sits on top and gets touches first; matchParentSize
        // covers it without changing the outer size.
        Box(
            modifier = Modifier
                .matchParentSize()
                .testTag(testTag)
                .clickable(onClickLabel = onClickLabel, onClick = onClick)
        )
    }
}
