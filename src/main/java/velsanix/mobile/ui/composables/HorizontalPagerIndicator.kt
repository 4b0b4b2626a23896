/*
 * Draws a centered row of circular page dots for a pager. The dots for the current page and the
 * target page are sized and tinted from the scroll offset. The brand color comes from the app
 * configuration on an InstitutionState, which is looked up in the global Koin container on every
 * composition. All other dots use a fixed gray resource. Padding gives every dot the same slot
 * width, and taps report the page index only when a handler is supplied.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.states.InstitutionState

@Composable
fun HorizontalPagerIndicator(
    pageCount: Int,
    currentPage: Int,
    targetPage: Int,
    currentPageOffsetFraction: Float,
    modifier: Modifier = Modifier,
    unselectedIndicatorSize: Dp = 8.dp,
    selectedIndicatorSize: Dp = 12.dp,
    indicatorPadding: Dp = 2.dp,
    onPageClicked: ((page: Int) -> Unit)? = null,
) {
    val institutionState: InstitutionState = GlobalContext.get().get(InstitutionState::class)
    // Reading appConfig through the state delegate during composition makes the indicator
    // recompose when the configuration changes.
    val appConfig: AppConfig by institutionState.appConfig
    val brandColor = appConfig.brandColor

    // The height fits the largest dot plus padding on both sides, e.g. 12 + 2 * 2 = 16dp with the
    // defaults.
    Row(
        modifier
            .wrapContentSize()
            .height(selectedIndicatorSize + indicatorPadding * 2),
        Arrangement.Center, Alignment.CenterVertically
    ) {
        for (page in 0 until pageCount) {
            // Both the page being left and the page being scrolled to count as selected, so two
            // dots animate at once during a swipe.
            val isSelectedItem = currentPage == page || targetPage == page

            val indicatorColor: Color
            val indicatorSize: Dp

            if (isSelectedItem) {
                // Example: with currentPage 2 and fraction 0.3, page 2 gets distance 0.3, alpha
                // 0.7 and size (12 - 8) * 0.7 + 8 = 10.8dp. Target page 3 gets |2 - 3 + 0.3| =
                // 0.7, so alpha 0.3 and size 9.2dp.
                val distanceCurrentToTarget = abs(currentPage - page + currentPageOffsetFraction).coerceIn(0f, 1f)
                val alphaRaw = 1f - distanceCurrentToTarget
                val sizeRaw = (selectedIndicatorSize - unselectedIndicatorSize) * alphaRaw + unselectedIndicatorSize

                // Fades in and grows as the page approaches the current position
                indicatorColor = brandColor.copy(alpha = alphaRaw)
                indicatorSize = sizeRaw
            } else {
                indicatorColor = colorResource(R.color.actionGray)
                indicatorSize = unselectedIndicatorSize
            }

            // The horizontal padding is half of the slot width minus this dot's size, e.g. (16 -
            // 8) / 2 = 4dp for an unselected dot, so neighbours don't shift as dots resize.
            Box(
                Modifier
                    .padding(horizontal = ((indicatorPadding * 2f + selectedIndicatorSize).value - indicatorSize.value)
                        .div(2)
                        .dp
                    )
                    .clip(CircleShape)
                    .testTag("pager indicator ${page + 1}${if (isSelectedItem) " - primary" else ""}")
                    .background(indicatorColor)
                    .size(indicatorSize)
                    .clickable(enabled = onPageClicked != null) {
                        // Clicking is disabled when no handler is given, so this only runs with a
                        // non-null callback.
                        onPageClicked?.invoke(page)
                    }
            )
        }
    }
}
