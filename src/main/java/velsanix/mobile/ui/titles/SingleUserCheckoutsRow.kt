package velsanix.mobile.ui.titles

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.viewmodel.titles.TitlesViewModel

/**
 * SingleUserCheckoutsRow fills the [LazyListScope] of a LazyRow with the given [checkouts].
 *
 * The LazyRow contains a maximum of [maxDisplayedCheckouts] checkouts.
 */
class SingleUserCheckoutsRow(
    private val checkouts: List<Checkout>,
    private val maxDisplayedCheckouts: Int,
    private val titlesViewModel: TitlesViewModel,
    private val context: Context
) : (LazyListScope) -> Unit {

    /**
     * take returns the whole list when it is shorter than maxDisplayedCheckouts, and an empty list
     * when the limit is zero, so the row then shows no items.
     */
    override fun invoke(lazyRow: LazyListScope) {

        // Only render the first [maxDisplayedCheckouts] checkouts in the list.
        val checkoutList = checkouts.take(n = maxDisplayedCheckouts)

        // Item count, content type and content all read the same truncated list, so indexes stay
        // in step; with a null key items are identified by position alone.
        lazyRow.items(
            count = checkoutList.size,
            contentType = { null },
            itemContent = { index ->
                CheckoutItem(index = index, items = checkoutList, titlesViewModel = titlesViewModel, context = context)
            },
            key = null
        )
    }
}
