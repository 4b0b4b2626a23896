/*
 * Renders the detail screen for one checkout from a CheckoutDetailViewModel, observing its
 * checkout, loader flag and failure state as LiveData so that each emission recomposes the screen.
 * CheckoutDetailsView builds a header with cover art, title, author and a format badge. It then
 * hands the body to PhysicalCheckoutDetails or DigitalCheckoutDetails based on the checkout's
 * isPhysical flag, and adds an access button when a download URL exists. Two float states, written
 * from layout position callbacks, size the background gradient. CheckoutDetailRow is a reusable
 * labelled row with an optional tappable link tinted in the institution's brand color, followed by
 * a divider.
 */
package velsanix.mobile.ui.titles.checkouts.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.ui.composables.LibraryLoaderDialog
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.titles.CheckoutDetailViewModel
import velsanix.mobile.viewmodel.titles.FailureState

/**
 * Beyond the observed LiveData, the only state held here is the two remembered heights; back,
 * download and dialog actions are all handed the view model to act on.
 */
@Composable
fun CheckoutDetailsView(
    checkoutDetailViewModel: CheckoutDetailViewModel
) {
    // Without an initial value this is null until the LiveData emits, so every read below uses
    // safe calls, and the first frame shows no title, author, badge or body.
    val checkoutState =
        checkoutDetailViewModel.checkout.observeAsState()

    // Seeded with the view model's default so the dialog check further down has a value before the
    // first emission; any value other than FailureState.Hidden opens the failure dialog.
    val failureState =
        checkoutDetailViewModel.failureDialogState.observeAsState(checkoutDetailViewModel.defaultFailureDialogState)
    // Null before the first emission is treated like false, so the loader appears only on an
    // explicit true.
    val showLoaderState =
        checkoutDetailViewModel.showLoaderDialog.observeAsState()

    // Fixed extra gradient length in pixels for the current density; at density 2.0 this is 26.34
    // × 2 = 52.68 px.
    val gradientHeightAddition = with(LocalDensity.current) {
        (26.34).dp.toPx()
    }

    // Remembered across recompositions and updated from the header text column's position
    // callback; starts at 0.
    val textHeightInRoot = remember { mutableFloatStateOf(0F) }
    // Updated from the outer column's position callback; with both heights at 0 on the first frame
    // the gradient height is just gradientHeightAddition, and for text 300 px, column 100 px at
    // density 2.0 it becomes 300 − 100 + 52.68 = 252.68 px.
    val columnHeightInRoot = remember { mutableFloatStateOf(0F) }

    Scaffold(
        modifier = Modifier
            .testTag("checkout detail view"),
        topBar = {
            ScreenBackTopBar(
                stringResource(R.string.checkouts_detail_screen_label),
                modifier = Modifier.testTag("checkout detail close"),
            ) {
                checkoutDetailsBackClick(checkoutDetailViewModel)
            }
        },
        containerColor = colorResource(R.color.backgroundPrimary),
        content = { innerPadding ->
            val screenLabel = stringResource(R.string.checkouts_detail_screen_label)
            // The gradient stretches from the header text down past the column top
            val gradientHeight = textHeightInRoot.floatValue -
                columnHeightInRoot.floatValue + gradientHeightAddition
            Column(
                modifier =
                    Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                        .verticalScrollWithGradient(rememberScrollState())
                        .background(
                            screenGradient(gradientHeight)
                        )
                        .padding(horizontal = 24.dp)
                        .onGloballyPositioned { columnHeightChanged(columnHeightInRoot, it) }
                        .semantics {
                            // The label is resolved into screenLabel outside this block because
                            // stringResource is composable and the semantics lambda is not.
                            checkoutDetailsLabel(screenLabel)
                        },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Merging descendants makes cover, title, author and badge a single accessibility
                // node, with further properties set by checkoutDetailsPanelSemantics.
                Row(
                    modifier = Modifier
                        .semantics(mergeDescendants = true) {
                            checkoutDetailsPanelSemantics()
                        },
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The bitmap is converted for Compose only when every link of the chain is
                    // non-null; otherwise null is passed as the cover.
                    BookCoverArt(
                        size = DpSize(72.dp, 108.dp),
                        modifier = Modifier.padding(top = 24.dp),
                        coverArt = checkoutState.value?.coverArt?.bitmap?.value?.asImageBitmap()
                    )
                    // Top padding of 32 dp against the cover's 24 dp starts the text 8 dp below
                    // the cover's top edge.
                    Column(
                        modifier = Modifier.padding(top = 32.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // This column's position feeds textHeightInRoot, so its size and placement
                        // decide how far down the gradient reaches.
                        Column(
                            modifier = Modifier
                                .onGloballyPositioned { textHeightChanged(textHeightInRoot, it) },
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // titleOrBib needs a Context, taken from LocalContext; when it returns
                            // null no title Text is emitted.
                            checkoutState.value?.titleOrBib(LocalContext.current)?.let {
                                Text(
                                    it,
                                    style = TextStyle(
                                        color = colorResource(R.color.textPrimary),
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                            }
                            checkoutState.value?.authorOrBib?.let {
                                // The visible author is upper-cased, while the semantics block
                                // receives the original string from the enclosing let.
                                Text(
                                    text = it.uppercase(),
                                    modifier = Modifier.semantics {
                                        checkoutDetailsAuthorSemantics(it)
                                    },
                                    style = TextStyle(
                                        color = colorResource(R.color.textSecondary),
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        letterSpacing = 0.3.sp
                                    )
                                )
                            }
                        }
                        // A physical checkout shows its own format field, a digital one a fixed
                        // localized string whatever its format, and a null isPhysical or a missing
                        // checkout gives null.
                        val formatText = when (checkoutState.value?.isPhysical) {
                            true -> checkoutState.value?.format
                            false -> stringResource(R.string.checkouts_format_digital)
                            else -> null
                        }
                        // also returns its receiver, so the elvis Spacer is composed only when
                        // formatText is null, including a physical checkout whose format is null.
                        formatText?.also {
                            Surface(
                                modifier = Modifier.padding(top = 14.dp),
                                shape = RoundedCornerShape(size = 4.dp),
                                shadowElevation = 2.dp
                            ) {
                                // checkoutFormatLabel draws the badge text inside the rounded,
                                // elevated surface.
                                checkoutFormatLabel(it)
                            }
                        } ?: Spacer(modifier = Modifier.height(24.dp))
                    }
                }
                HorizontalDivider(
                    modifier = Modifier.padding(top = 24.dp),
                    color = colorResource(R.color.utilityGray)
                )
                // The body is composed only once a checkout exists; isPhysical of false and of
                // null both lead to DigitalCheckoutDetails.
                checkoutState.value?.let {
                    if (it.isPhysical == true)
                        PhysicalCheckoutDetails(checkoutDetailViewModel)
                    else
                        DigitalCheckoutDetails(checkoutDetailViewModel)
                }
                Spacer(Modifier.weight(1f))
                // The access button exists only when the checkout has a downloadUrl; that captured
                // URL and the view model are passed to downloadClick on tap.
                checkoutState.value?.downloadUrl?.let { downloadUrl ->
                    Button(
                        stringResource(R.string.checkouts_details_button_access),
                        modifier = Modifier.padding(vertical = 24.dp),
                        style = ButtonStyle.FILLED,
                        onClick = { downloadClick(checkoutDetailViewModel, downloadUrl) }
                    )
                }
            }
        }
    )
    // The loader and failure dialogs sit outside the Scaffold and are driven only by the view
    // model's LiveData values.
    if (showLoaderState.value == true) {
        LibraryLoaderDialog()
    }
    if (failureState.value != FailureState.Hidden) {
        var failureTitle = ""
        var failureText = ""
        // Three error states map to their own title and message resources; the else branch assigns
        // nothing, and stringResource may be called inside these branches because this is still
        // composable scope.
        when (failureState.value) {
            FailureState.ReturnError -> {
                failureTitle = stringResource(R.string.checkouts_details_return_failure_alert)
                failureText =
                    stringResource(R.string.checkouts_details_return_failure_alert_message)
            }

            FailureState.RenewError -> {
                failureTitle = stringResource(R.string.checkouts_details_renewal_failure_alert)
                failureText =
                    stringResource(R.string.checkouts_details_renewal_failure_alert_message)
            }

            FailureState.GenericError -> {
                failureTitle = stringResource(R.string.checkouts_details_generic_failure_alert)
                failureText =
                    stringResource(R.string.checkouts_details_generic_failure_alert_message)
            }

            else -> {
            }
        }
        // Confirm and dismiss both call closeFailureDialog, so tapping OK and dismissing the
        // dialog have the same effect on the view model.
        Dialog(
            failureTitle,
            failureText,
            onConfirm = { checkoutDetailViewModel.closeFailureDialog() },
            onDismiss = { checkoutDetailViewModel.closeFailureDialog() },
            confirmButtonText = stringResource(R.string.common_button_ok)
        )
    }
}

/**
 * Draws a label above a primary value with an optional secondary link pushed to the end of that
 * line, then a 1 dp divider. The divider is emitted as a sibling after the column, so it lands in
 * whatever layout calls this, and the modifier parameter applies only to the value row, not to the
 * whole block.
 */
@Composable
fun CheckoutDetailRow(
    labelText: String,
    primaryText: String?,
    modifier: Modifier = Modifier,
    primaryTextColor: Color = colorResource(R.color.textPrimary),
    secondaryText: String? = null,
    onSecondaryTestClick: (() -> Unit)? = null
) {
    // Looks up InstitutionState in Koin's global root scope on every composition;
    // GlobalContext.get() throws if Koin has not been started, and get throws if no
    // InstitutionState definition exists.
    val appConfig =
        GlobalContext.get().scopeRegistry.rootScope
            .get<InstitutionState>().appConfig
    Column(
        modifier = Modifier
            .semantics(mergeDescendants = true) {
                // Label, value and link merge into one accessibility node, with further properties
                // set by checkoutDetailRowSemantics.
                checkoutDetailRowSemantics()
            }
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                labelText,
                style = TextStyle(
                    color = colorResource(R.color.textSecondary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
        // The caller's modifier is applied here, before the row's own full width and 2 dp top
        // padding.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null primaryText the row holds only the spacer and the optional link.
            primaryText?.also {
                Text(
                    it,
                    style = TextStyle(
                        color = primaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
            // The weighted spacer takes the free width, pushing the secondary link to the right
            // end; with no link it just fills the row.
            Spacer(Modifier.weight(1f))
            secondaryText?.also {
                // The whole link row, text and arrow, is the tap target and one merged node; when
                // onSecondaryTestClick is null the click does nothing.
                Row(
                    modifier = Modifier
                        .clickable { onSecondaryTestClick?.invoke() }
                        .semantics(mergeDescendants = true) {
                            checkoutDetailRowClickSemantics()
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The link color is the brand color read from appConfig.value at composition
                    // time.
                    Text(
                        AnnotatedString(it),
                        style = TextStyle(
                            color = appConfig.value.brandColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    // The arrow is decorative with no content description and is tinted actionGray
                    // regardless of brand color.
                    Image(
                        painter = painterResource(R.drawable.arrow_right),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(8.dp, 16.dp),
                        colorFilter = ColorFilter.tint(
                            colorResource(R.color.actionGray)
                        )
                    )
                }
            }
        }
    }
    HorizontalDivider(
        thickness = 1.dp,
        color = colorResource(R.color.utilityGray)
    )
}
