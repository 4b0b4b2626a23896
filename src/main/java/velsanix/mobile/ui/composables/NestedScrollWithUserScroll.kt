package velsanix.mobile.ui.composables

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Watches nested scroll deltas and reports their vertical direction through two optional
 * callbacks, without consuming any of the scroll.
 */
internal class NestedScrollWithUserScroll(
    val onScrollUp: (() -> Unit)?,
    val onScrollDown: (() -> Unit)?,
) : NestedScrollConnection {
    /**
     * A delta within ±10 px, such as a 4 px jitter, fires neither callback.
     */
    private val scrollThreshold = 10.0f
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        val delta = available.y
        // A y of 15 calls onScrollDown and a y of -15 calls onScrollUp, whatever the scroll
        // source.
        if (delta > scrollThreshold) {
            onScrollDown?.invoke()
        } else if (delta < -scrollThreshold) {
            onScrollUp?.invoke()
        }
        // Returning Offset.Zero leaves the whole delta for the rest of the scroll chain, so
        // scrolling itself is unchanged.
        return Offset.Zero
    }
}
