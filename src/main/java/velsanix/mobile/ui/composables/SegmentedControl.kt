/*
 * Builds a segmented control in Compose: a bordered row of tappable segments where tapping a
 * segment writes its index into a shared MutableState, and the segment whose index equals that
 * state gets the card background and the selected accessibility state. The two public functions
 * turn either text labels or icon descriptors into composable lambdas plus parallel lists of
 * indicator colors and content descriptions, then pass them to one private renderer. Text segments
 * split the width equally, while icon segments keep their own width. The renderer looks up
 * indicators and descriptions by segment index, so both lists must be at least as long as views.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.state

@Composable
fun SegmentedControlText(options: List<String>, selectedIndex: MutableState<Int>, modifier: Modifier = Modifier) {
    // Each label becomes a lambda that centers its text in a box filling the segment, so the text
    // stays centered inside the equal-width slot that divideEvenly gives it.
    val views = options.map {
        @Composable {
            Box(modifier = Modifier.fillMaxSize(1f), contentAlignment = Alignment.Center) {
                Text(
                    text = it,
                    modifier = Modifier.padding(8.dp),
                    color = colorResource(R.color.textPrimary),
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
    // Text segments draw no indicator dot; both lists are mapped from options so they match views
    // in length.
    val indicators: List<Color?> = options.map { null }
    val contentDescriptions = options.map { "" }

    SegmentedControl(
        views = views,
        indicators = indicators,
        contentDescriptions = contentDescriptions,
        selectedIndex = selectedIndex,
        modifier = modifier,
        divideEvenly = true
    )
}

@Composable
fun SegmentedControlIcon(
    icons: List<SegmentedControlIcon>,
    selectedIndex: MutableState<Int>,
    modifier: Modifier = Modifier
) {
    val views = icons.map {
        @Composable {
            Box(contentAlignment = Alignment.Center) {
                // The !! throws if ButtonIconDrawable has no entry for the icon. The icon itself
                // has no description because the segment's semantics carry it.
                Icon(
                    painter = painterResource(ButtonIconDrawable[it.icon]!!),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 3.dp)
                        .size(20.dp)
                        .align(Alignment.Center),
                    tint = colorResource(R.color.textSecondary)
                )
            }
        }
    }
    // Null entries here make the renderer skip the dot or the description for that segment.
    val indicators = icons.map { it.indicatorColor }
    val contentDescriptions = icons.map { it.contentDescription }

    SegmentedControl(
        views = views,
        indicators = indicators,
        contentDescriptions = contentDescriptions,
        selectedIndex = selectedIndex,
        modifier = modifier,
        divideEvenly = false
    )
}

@Composable
private fun SegmentedControl(
    views: List<@Composable () -> Unit>,
    indicators: List<Color?>,
    contentDescriptions: List<String?>,
    selectedIndex: MutableState<Int>,
    modifier: Modifier = Modifier,
    divideEvenly: Boolean
) {
    // IntrinsicSize.Min makes the row as tall as its tallest segment needs, so fillMaxHeight on
    // segments and dividers stretches them to that shared height rather than to the parent's.
    Surface(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, colorResource(R.color.textSecondary), RoundedCornerShape(8.dp))
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            views.forEachIndexed { index, view ->
                val backgroundColor =
                    if (selectedIndex.value == index) {
                        colorResource(R.color.backgroundCard)
                    } else {
                        colorResource(R.color.utilityGray)
                    }

                // The click writes this segment's index, so selection is single-choice and tapping
                // the current segment writes the same value again.
                val columnModifier = Modifier
                    .clickable { selectedIndex.value = index }
                    .let { modifier ->
                        if (divideEvenly) modifier.weight(1f) else modifier
                    }

                Surface(
                    modifier = columnModifier
                        .fillMaxHeight()
                        .testTag("segmented control $index")
                        .semantics {
                            // A null description adds nothing; the state string is picked by the
                            // same index comparison as the background.
                            contentDescriptions[index]?.let { description(it) }
                            state(
                                if (selectedIndex.value == index) {
                                    R.string.common_accessibility_item_selected
                                } else {
                                    R.string.common_accessibility_item_unselected
                                }
                            )
                        },
                    color = backgroundColor
                ) {
                    // Small colored dot in the top end corner of the segment
                    indicators[index]?.let {
                        // The canvas is only 3dp, but the circle has a 3dp radius and its center
                        // is at the canvas origin, so the 6dp-wide dot spills past the canvas
                        // edges. The last segment uses a 32dp offset instead of 34dp.
                        Box(contentAlignment = Alignment.TopStart) {
                            Canvas(
                                modifier = Modifier
                                    .size(3.dp)
                                    .align(Alignment.TopEnd)
                                    .offset(
                                        x = if (index == views.size - 1) 32.dp else 34.dp,
                                        y = 7.dp
                                    )
                            ) {
                                drawCircle(
                                    color = it,
                                    radius = 3.dp.toPx(),
                                    center = Offset(0f, 0f)
                                )
                            }
                        }
                    }

                    // The view is emitted after the dot, so within the surface it is laid out over
                    // the dot.
                    view()
                }

                // Dividers go only between segments, so n segments get n - 1 dividers; three
                // options give two.
                if (index < views.size - 1) {
                    VerticalDivider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp),
                        color = colorResource(R.color.textSecondary)
                    )
                }
            }
        }
    }
}
