/*
 * Renders one hold as a cover-art tile inside a lazy list, with a check badge in its corner when
 * the view model reports the hold as available. Tapping goes through HoldNavigateAction, and
 * accessibility labels come from HoldSemanticsAction. Both capture the same item, so the click
 * target and the spoken label always refer to one hold.
 */
package velsanix.mobile.ui.titles

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import velsanix.mobile.R
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.viewmodel.titles.TitlesViewModel

class HoldItemContent(
    private val items: List<AccountHold>,
    private val titlesViewModel: TitlesViewModel,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or the lookup throws
        // IndexOutOfBoundsException. HoldsRowContent keeps this true by passing the same list's
        // size as the item count.
        val item = items[index]
        Box(
            modifier = Modifier,
        ) {
            // The tile is a fixed 100 by 150 dp, a 2:3 portrait shape, whatever the bitmap's own
            // size.
            val size = DpSize(100.dp, 150.dp)
            // When the cover holds no bitmap, BookCoverArt gets null. Otherwise it gets the
            // Android bitmap converted to a Compose ImageBitmap.
            val bitmap: ImageBitmap?
            val now = item.coverArt.bitmap.value
            if (now != null) {
                bitmap = now.asImageBitmap()
            } else {
                bitmap = null
            }
            // Click handling and semantics sit on the same modifier, so the tappable area is the
            // one labelled as a Button. With mergeDescendants false, the node does not absorb its
            // children's semantics.
            BookCoverArt(
                size = size,
                coverArt = bitmap,
                modifier = Modifier
                    .clickable(onClick = HoldNavigateAction(titlesViewModel, item))
                    .semantics(
                        mergeDescendants = false,
                        properties = HoldSemanticsAction(item, context)
                    )
            )
            // Badge in the bottom-right corner of the cover for available holds
            if (titlesViewModel.isHoldAvailable(item)) {
                // The modifier order sets the badge's look. The 4 dp offset pushes it past the
                // tile's bottom-right corner. It is sized to 24 dp, filled as a success-coloured
                // circle, then padded by 4 dp, so the check draws 16 dp across. The test tag
                // becomes, for example, "Dune available icon".
                Icon(
                    painter = painterResource(R.drawable.check_circle),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .offset(4.dp, 4.dp)
                        .size(24.dp)
                        .background(
                            color = colorResource(R.color.success),
                            shape = CircleShape
                        )
                        .padding(4.dp)
                        .testTag(item.title + " available icon"),
                    tint = Color.White
                )
            }
        }
    }
}
