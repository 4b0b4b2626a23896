/*
 * Fills a lazy list with hold tiles, capping how many are shown. Each row is drawn by
 * HoldItemContent over the same trimmed list whose size is passed as the count, so every index it
 * receives is valid.
 */
package velsanix.mobile.ui.titles

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope

import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.viewmodel.titles.TitlesViewModel

class HoldsRowContent(
    private val holds: List<AccountHold>,
    private val maxDisplayedHolds: Int,
    private val titlesViewModel: TitlesViewModel,
    private val context: Context
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The first maxDisplayedHolds entries are kept. For example, 12 holds with a cap of 5 show
        // 5, 3 holds show all 3, and a cap of 0 shows none. A negative cap makes take throw.
        val displayedHolds = holds.take(maxDisplayedHolds)
        // With a null key, Compose keys rows by position. NullContentType gives every row the same
        // null content type.
        lazyListScope.items(
            count = displayedHolds.size,
            key = null,
            contentType = ItemContentTypeLambda(NullContentType, displayedHolds),
            itemContent = { index -> HoldItemContent(displayedHolds, titlesViewModel, context)(this, index) }
        )
    }
}
