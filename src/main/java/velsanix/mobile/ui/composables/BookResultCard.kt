/*
 * Renders one search-result row for a book: a fixed-size cover image on the left and a text column
 * on the right with title, uppercased author, a one-line date and edition summary, and a bottom
 * strip of optional status slots plus a badge. The caller owns the cover bitmap state, so swapping
 * its value recomposes the card with the new image. Every test tag is built from testTagPrefix,
 * which lets different screens reuse the card and still tell their tags apart. The whole row is
 * merged into a single accessibility node labelled with its position.
 */
package velsanix.mobile.ui.composables

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.state

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BookResultCard(
    coverArt: MutableState<Bitmap?>,
    title: String?,
    author: String?,
    pubDate: List<String?>?,
    edition: String?,
    badgeText: String?,
    index: Int,
    modifier: Modifier = Modifier,
    testTagPrefix: String = "search result",
    statusIcon: (@Composable (
        contentScale: ContentScale,
        modifier: Modifier,
    ) -> Unit)? = null,
    statusText: (@Composable (
        textStyle: TextStyle,
        modifier: Modifier,
    ) -> Unit)? = null,
) {
    // Shared by the cover height and the text column's minimum height, so the column is never
    // shorter than the cover.
    val minHeight = 152.dp
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = colorResource(R.color.backgroundPrimary))
            .padding(horizontal = 24.dp, vertical = 22.dp)
            .semantics(mergeDescendants = true) {
                // Converts the zero-based index to a one-based position for the label, so index 0
                // is announced as result 1.
                state(R.string.common_accessibility_results_index_accessibility_label, index + 1)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Reading coverArt.value here subscribes the card to that state, so a bitmap loaded later
        // triggers recomposition; a null value is passed on as null.
        BookCoverArt(
            size = DpSize(96.dp, minHeight),
            coverArt = coverArt.value?.asImageBitmap(),
            imageTestTag = "$testTagPrefix card image",
        )

        Column(
            modifier = Modifier
                .heightIn(min = minHeight)
                .padding(start = 22.dp, top = 6.dp, bottom = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null title renders empty text, and the tag then ends in a trailing space after
            // "title".
            Text(
                modifier = Modifier.testTag("$testTagPrefix card title ${title ?: ""}"),
                text = title ?: "",
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            )
            // Kotlin's uppercase() is locale-independent, so the casing doesn't vary with the
            // device language; a null author still lays out an empty line with its top padding.
            val authorText = author?.uppercase() ?: ""
            Text(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .testTag("$testTagPrefix card author ${author ?: ""}"),
                text = authorText,
                style = TextStyle(
                    color = colorResource(R.color.textSecondary),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            )
            // Only the first entry is used; a null or empty list gives null, and a null first
            // element is dropped on the next line.
            val datePart: String? = pubDate?.firstOrNull()

            // Null and blank parts are removed before joining, so "2019" with edition "2nd" gives
            // "2019 | 2nd", "2019" with a blank edition gives "2019", and no parts give empty
            // text.
            val joinedInfo = listOfNotNull(datePart, edition)
                .filter { it.isNotBlank() }
                .joinToString(" | ")

            // The tag carries the raw first date rather than the joined text, so tests can match
            // the date without the edition.
            Text(
                modifier = Modifier
                    .padding(top = 4.5.dp)
                    .testTag("$testTagPrefix card pubDate ${pubDate?.firstOrNull() ?: ""}"),
                text = joinedInfo,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = colorResource(R.color.textSecondary),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                )
            )

            // Takes up the leftover height of the column, pushing the status strip to the bottom
            // edge of the card.
            Spacer(modifier = Modifier.weight(1f))
            // Items wrap onto a new line when the icon, text and badge together don't fit the
            // column width.
            FlowRow(
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Center
            ) {
                // The slot receives a modifier already centred vertically in the row; a null slot
                // adds nothing.
                statusIcon?.invoke(ContentScale.FillBounds, Modifier
                    .padding(end = 4.dp)
                    .align(Alignment.CenterVertically))

                statusText?.invoke(TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                ), Modifier
                    .padding(end = 5.dp)
                    .align(Alignment.CenterVertically))

                // Fills the rest of the current line so the badge sits at its right end.
                Spacer(modifier = Modifier.weight(1f))
                // A null badgeText leaves out the whole badge surface.
                badgeText?.let { availableText ->
                    Surface(
                        modifier = Modifier
                            .testTag("$testTagPrefix card format $badgeText"),
                        shape = RoundedCornerShape(5.dp),
                        color = colorResource(R.color.backgroundCard),
                        shadowElevation = 2.dp
                    ) {
                        // Remembered inside the badge, so the narrowed width carries into later
                        // layouts and is cleared once a layout reports a single line.
                        var forceMinWidth by remember { mutableStateOf(false) }
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 4.dp)
                                .then(
                                    if (forceMinWidth) Modifier.width(IntrinsicSize.Min)
                                    else Modifier
                                ),
                            text = availableText,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            // Narrow the badge to its minimum intrinsic width while the text wraps
                            onTextLayout = { result ->
                                forceMinWidth = result.lineCount > 1
                            },
                            style = TextStyle(
                                color = colorResource(R.color.textSecondary),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                            )
                        )
                    }
                }
            }
        }
    }
}
