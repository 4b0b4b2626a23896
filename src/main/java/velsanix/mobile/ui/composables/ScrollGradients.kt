/*
 * Wraps a LazyColumn and a verticalScroll modifier so that both draw a white fade over the bottom
 * of the viewport while their state reports canScrollForward. Both attach
 * NestedScrollWithUserScroll only when onScrollUp or onScrollDown is given. The lazy variant can
 * also call onLoadMoreLastItem when the last item index comes into view.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp

/**
 * Every LazyColumn parameter is passed through unchanged; only the modifier gains the optional
 * nested scroll and the fade.
 */
@Composable
fun LazyColumnGradient(
        modifier: Modifier = Modifier,
        state: LazyListState = rememberLazyListState(),
        contentPadding: PaddingValues = PaddingValues(0.dp),
        reverseLayout: Boolean = false,
        verticalArrangement: Arrangement.Vertical =
                if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
        horizontalAlignment: Alignment.Horizontal = Alignment.Start,
        flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
        userScrollEnabled: Boolean = true,
        onScrollUp: (() -> Unit)? = null,
        onScrollDown: (() -> Unit)? = null,
        onLoadMoreLastItem: (() -> Unit)? = null,
        content: LazyListScope.() -> Unit
) {
  // Asks for more each time the last item comes into view; lists without the callback watch nothing.
  if (onLoadMoreLastItem != null) {
    // derivedStateOf only changes value when the comparison flips. With 20 items, a last visible
    // index of 19 gives true. An empty list compares null with -1 and stays false.
    val lastItemShown by remember { derivedStateOf { state.layoutInfo.visibleItemsInfo.lastOrNull()?.index == state.layoutInfo.totalItemsCount - 1 } }
    // Keyed on lastItemShown, the effect runs once per false-to-true change. After new items raise
    // totalItemsCount, the flag drops to false and can fire again later.
    LaunchedEffect(lastItemShown) { if (lastItemShown) onLoadMoreLastItem() }
  }
  // With no scroll callbacks, the caller's modifier is used as is.
  val scrollModifier =
          if (onScrollUp == null && onScrollDown == null) modifier
          else modifier.nestedScroll(NestedScrollWithUserScroll(onScrollUp, onScrollDown))
  LazyColumn(
          modifier = scrollModifier.gradient(state.canScrollForward),
          state = state,
          contentPadding = contentPadding,
          reverseLayout = reverseLayout,
          verticalArrangement = verticalArrangement,
          horizontalAlignment = horizontalAlignment,
          flingBehavior = flingBehavior,
          userScrollEnabled = userScrollEnabled,
          content = content)
}

/**
 * Counterpart for non-lazy content; a ScrollState has no items, so there is no load-more hook.
 */
fun Modifier.verticalScrollWithGradient(
        state: ScrollState,
        enabled: Boolean = true,
        flingBehavior: FlingBehavior? = null,
        reverseScrolling: Boolean = false,
        onScrollUp: (() -> Unit)? = null,
        onScrollDown: (() -> Unit)? = null
): Modifier {
  val scrollModifier =
          if (onScrollUp == null && onScrollDown == null) this
          else this.nestedScroll(NestedScrollWithUserScroll(onScrollUp, onScrollDown))
  // gradient sits before verticalScroll, so the fade is drawn over the fixed viewport rather than
  // scrolling with the content.
  return scrollModifier
          .gradient(state.canScrollForward)
          .verticalScroll(state, enabled, flingBehavior, reverseScrolling)
}

// Fades the lower part of the content to white while more content can be scrolled into view.
private fun Modifier.gradient(showGradient: Boolean): Modifier {
  return this.drawWithContent {
    // The content is drawn first so the rectangle covers it.
    drawContent()
    if (showGradient)
            // At a height of 400, the fade starts transparent at y=300 and reaches white at 390.
            // It stays white to 400.
            drawRect(
                    brush =
                            Brush.verticalGradient(
                                    0f to Color.Transparent,
                                    0.9f to Color.White,
                                    startY = size.height * 0.75f))
  }
}
