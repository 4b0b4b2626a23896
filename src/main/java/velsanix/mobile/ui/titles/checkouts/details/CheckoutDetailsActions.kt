/*
 * Gives the checkout detail screen plain functions and semantics extensions to call, so call sites
 * pass only the view model, state or text. Each of them builds or takes a handler value and
 * invokes it at once. Height tracking works on MutableFloatState values the caller owns. The
 * *Changed functions pass layout coordinates to a new tracker on every call, while the set*
 * functions write a height straight into the state.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import velsanix.mobile.viewmodel.titles.CheckoutDetailViewModel

// The checkout detail screen's handlers, each run through its object in this package.

fun checkoutDetailsBackClick(checkoutDetailViewModel: CheckoutDetailViewModel) =
    CheckoutDetailDismissAction(checkoutDetailViewModel).invoke()

/**
 * The tracker is dropped after the call, so the only value that lasts is the one held in
 * columnHeightInRoot.
 */
fun columnHeightChanged(columnHeightInRoot: MutableFloatState, coordinates: LayoutCoordinates) =
    ColumnHeightTracker(columnHeightInRoot).invoke(coordinates)

fun textHeightChanged(textHeightInRoot: MutableFloatState, coordinates: LayoutCoordinates) =
    TextHeightTracker(textHeightInRoot).invoke(coordinates)

/**
 * Writes without any check or conversion; whatever float the caller passes becomes the stored
 * height.
 */
fun setColumnHeightInRoot(columnHeightInRoot: MutableFloatState, columnHeight: Float) {
    columnHeightInRoot.floatValue = columnHeight
}

fun setTextHeightInRoot(textHeightInRoot: MutableFloatState, textHeightWithPadding: Float) {
    textHeightInRoot.floatValue = textHeightWithPadding
}

fun SemanticsPropertyReceiver.checkoutDetailsLabel(screenLabel: String) = ScreenLabelSemantics(screenLabel).invoke(this)

/**
 * These receivers take no arguments and use one shared value rather than building a new one per
 * call.
 */
fun SemanticsPropertyReceiver.checkoutDetailsPanelSemantics() = CheckoutDetailsEmptySemantics.invoke(this)

fun SemanticsPropertyReceiver.checkoutDetailsAuthorSemantics(text: String) = TextDescriptionSemantics(text).invoke(this)

fun SemanticsPropertyReceiver.checkoutDetailRowSemantics() = CheckoutDetailRowEmptySemantics.invoke(this)

fun SemanticsPropertyReceiver.checkoutDetailRowClickSemantics() = CheckoutDetailRowButtonSemantics.invoke(this)

/**
 * Composable because the label it invokes is composed, so it can only be called from inside
 * composition.
 */
@Composable
fun checkoutFormatLabel(format: String) = CheckoutDetailFormattedText(format).invoke()

/**
 * The URL reaches the action unchanged, together with the view model.
 */
fun downloadClick(checkoutDetailViewModel: CheckoutDetailViewModel, downloadUrl: String) =
    DigitalContentClickAction(checkoutDetailViewModel, downloadUrl).invoke()
