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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.viewmodel.titles.TitlesViewModel

/**
 * A composable function that represents a single item in the checkout list.
 *
 * If the checkout is overdue, a clock icon is displayed in the bottom-end corner of the item.
 *
 * @param index The index of the checkout item in the list.
 * @param items The list of checkout items.
 * @param titlesViewModel The ViewModel for managing the titles screen.
 * @param context The context to access resources and services.
 */
@Composable
fun LazyItemScope.CheckoutItem(
    index: Int,
    items: List<Checkout>,
    titlesViewModel: TitlesViewModel,
    context: Context
) {
    // A Box lets the overdue icon be aligned over the cover's corner.
    Box {
        // The index must be valid for items, otherwise this throws IndexOutOfBoundsException.
        val checkout = items[index]
        BookCoverArt(
            DpSize(100.dp, 150.dp),
            checkout.coverArt.bitmap.value?.asImageBitmap(),
            Modifier
                .clickable { titlesViewModel.navigateToCheckout(checkout) }
                .semantics {
                    // Uses an empty description when titleOrBib returns null.
                    description(checkout.titleOrBib(context) ?: "")
                    // Screen readers hear the overdue state here, so it has to follow the same
                    // check that shows the clock icon below.
                    if (titlesViewModel.isCheckoutOverdue(checkout))
                        state(R.string.titles_overdue_label)
                    // Announces the clickable cover as a button.
                    role = Role.Button
                },
            true
        )
        if (titlesViewModel.isCheckoutOverdue(checkout)) {
            // There is no content description because overdue is already announced on the cover.
            // The 4dp offset pushes the icon past the bottom-end corner. The background comes
            // before the padding, so the circle fills the full 24dp and the glyph gets 16dp.
            Icon(
                painter = painterResource(R.drawable.clock),
                null,
                Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = 4.dp, y = 4.dp)
                    .size(24.dp)
                    .background(colorResource(R.color.danger), CircleShape)
                    .padding(4.dp)
                    .testTag(checkout.title + " overdue icon"),
                Color.White
            )
        }
    }
}
