/*
 * Builds the hold detail screen from the LiveData and state exposed by HoldDetailViewModel. The
 * cover, title and author come first, then a physical or digital detail section chosen by the
 * hold's physical flag, then the cancel and suspend buttons. Dialogs and bottom sheets are drawn
 * outside the Scaffold, each shown only while its flag or sheet state in the view model says so.
 * Every user action is passed back to the view model, and nothing is changed here. HoldDetailRow
 * is the shared label and value row, and ActionButtons decides which buttons appear for physical
 * and digital holds.
 */
package velsanix.mobile.ui.titles.holds.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.koin.core.context.GlobalContext

import velsanix.mobile.R
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.ui.composables.LibraryLoaderDialog
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum
import velsanix.mobile.viewmodel.titles.HoldDetailViewModel

@Composable
fun HoldDetailsView(holdDetailViewModel: HoldDetailViewModel) {
    // observeAsState yields null until the LiveData first emits, so the dialog flags below are
    // tested with == true rather than used as plain Booleans.
    val accountHold by holdDetailViewModel.accountHold.observeAsState()
    val showCancelDialog by holdDetailViewModel.showCancelDialog.observeAsState()
    val showFailureDialog by holdDetailViewModel.showFailureDialog.observeAsState()
    val showLoaderDialog by holdDetailViewModel.showLoaderDialog.observeAsState()
    // A default value is passed so the sheet state is never null and starts from the view model's
    // own default.
    val suspendHoldSheetState by holdDetailViewModel.suspendHoldSheetState.observeAsState(holdDetailViewModel.defaultSuspendHoldSheetState)
    // isCanceled is delegated straight from the view model as Compose state, not LiveData, so no
    // observeAsState is needed.
    val isCanceled by holdDetailViewModel.isCanceled
    // Both sheet states are remembered here so they survive recomposition. skipPartiallyExpanded
    // makes each sheet open fully, with no half-height stop.
    val suspendSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val pickupSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val pickupLocationSheetState by holdDetailViewModel.pickupLocationSheetState.observeAsState(holdDetailViewModel.defaultPickupLocationSheetState)

    // Positions measured in root coordinates, used to size the background gradient
    val gradientHeightAddition = 26.34f.dp.let { with(LocalDensity.current) { it.toPx() } }
    // Both values start at 0, so on the first frame the gradient height is only
    // gradientHeightAddition. Each onGloballyPositioned write updates the state, and the gradient
    // is recomposed with the measured sizes.
    var textHeightInRoot by remember { mutableFloatStateOf(0f) }
    var columnHeightInRoot by remember { mutableFloatStateOf(0f) }

    Scaffold(
        modifier = Modifier.testTag("hold detail view"),
        topBar = {
            ScreenBackTopBar(
                text = stringResource(R.string.holds_detail_screen_label),
                modifier = Modifier.testTag("hold detail close"),
                onClick = { holdDetailViewModel.onDismiss() })
        },
        containerColor = colorResource(R.color.backgroundPrimary)) { innerPadding ->
        Column(modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize()
            .verticalScrollWithGradient(rememberScrollState())
            .background(brush = screenGradient(textHeightInRoot - columnHeightInRoot + gradientHeightAddition))
            .padding(horizontal = 24.dp)
            .onGloballyPositioned { it.positionInRoot().y.let { y -> columnHeightInRoot = y } },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // Merging descendants lets accessibility services read the cover and title block as
            // one element.
            Row(modifier = Modifier.semantics(true) {},
                horizontalArrangement = Arrangement.spacedBy(24.35.dp),
                verticalAlignment = Alignment.Top) {
                // Any null link in the cover chain passes null to BookCoverArt.
                BookCoverArt(coverArt = accountHold?.coverArt?.bitmap?.value?.asImageBitmap(),
                    size = DpSize(72.dp, 109.dp),
                    modifier = Modifier.padding(top = 22.7.dp))
                Column(modifier = Modifier.padding(bottom = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // Records the bottom edge (top y plus measured height) of the title and author
                    // block, which is the end point of the gradient.
                    Column(modifier = Modifier
                        .padding(top = 38.37.dp)
                        .onGloballyPositioned { it.positionInRoot().y.let { y -> textHeightInRoot = y + it.size.height } },
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start) {
                        // The title Text is emitted only when the hold exists and titleOrBib
                        // returns a non-null value.
                        accountHold?.titleOrBib(LocalContext.current)
                            ?.let { title -> Text(text = title, style = TextStyle(color = colorResource(R.color.textPrimary), fontSize = 18.sp, fontWeight = FontWeight.Bold)) }
                        // The author line is shown in upper case, and it is left out entirely when
                        // authorOrBib is null.
                        accountHold?.authorOrBib?.let { it.uppercase() }
                            ?.let { author ->
                                Text(
                                    text = author,
                                    style = TextStyle(
                                        color = colorResource(R.color.textSecondary),
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        letterSpacing = 0.3.sp
                                    )
                                )
                            }
                    }
                }
            }
            HorizontalDivider(modifier = Modifier.padding(top = 12.67.dp),
                thickness = 1.dp,
                color = colorResource(R.color.utilityGray))
            // Nothing is drawn here until the hold loads. Once it does, physical holds get
            // PhysicalHoldDetails and all others get DigitalHoldDetails.
            accountHold?.let { accountHold ->
                accountHold.takeIf { it.physical }?.let {
                    PhysicalHoldDetails(holdDetailViewModel)
                } ?: run {
                    DigitalHoldDetails(holdDetailViewModel)
                }
            }

            Spacer(Modifier.weight(1f))

            // The buttons disappear once the hold is canceled, and also while no hold is loaded.
            if (!isCanceled && accountHold != null) {
                ActionButtons(holdDetailViewModel)
            }
        }
    }

    if (showCancelDialog == true) {
        // Dismissing and denying both call onCancelDialogDismiss. Only confirm asks the view model
        // to cancel.
        Dialog(title = stringResource(R.string.holds_detail_cancel_confirmation_alert_title),
            text = stringResource(R.string.holds_detail_cancel_confirmation_alert_message),
            denyButtonText = stringResource(R.string.holds_detail_cancel_confirmation_alert_button_negative),
            confirmButtonText = stringResource(R.string.holds_detail_cancel_confirmation_alert_button_affirmative),
            onDismiss = { holdDetailViewModel.onCancelDialogDismiss() },
            onDeny = { holdDetailViewModel.onCancelDialogDismiss() },
            onConfirm = { holdDetailViewModel.onCancelDialogConfirm() })
    }

    // The failure dialog has a single OK button, and both of its exits close it the same way.
    if (showFailureDialog == true) {
        Dialog(title = stringResource(R.string.holds_detail_failure_alert_title),
            text = stringResource(R.string.holds_detail_failure_alert_message),
            denyButtonText = stringResource(R.string.common_button_ok),
            onDismiss = { holdDetailViewModel.closeFailureDialog() },
            onDeny = { holdDetailViewModel.closeFailureDialog() })
    }

    if (showLoaderDialog == true) {
        LibraryLoaderDialog()
    }

    // Each sheet is composed whenever its view model state is anything other than CLOSED, using
    // the sheet state remembered above.
    if (suspendHoldSheetState != SheetStateEnum.CLOSED) {
        SuspendHoldBottomSheet(holdDetailViewModel, suspendSheetState)
    }

    if (pickupLocationSheetState != SheetStateEnum.CLOSED) {
        PickupLocationBottomSheet(holdDetailViewModel, pickupSheetState)
    }
}

/**
 * Draws a label over a single-line value, with optional secondary text, and a chevron when onClick
 * is given. A divider always closes the row.
 */
@Composable
fun HoldDetailRow(labelText: String, primaryText: String?,
                              modifier: Modifier = Modifier,
                              primaryTextColor: Color = colorResource(R.color.textPrimary),
                              secondaryText: String? = null, onClick: (() -> Unit)? = null) {
    // Gets InstitutionState from the global Koin container on each composition. Koin's get throws
    // if that type is not registered before this row is composed.
    val appConfig by GlobalContext.get().get<InstitutionState>().appConfig
    // clickable is attached even when onClick is null. A tap then does nothing, but the row still
    // counts as clickable. The caller's modifier goes to the inner Row, not this Column.
    Column(modifier = Modifier
        .clickable { onClick?.invoke() }
        .semantics(true) {},
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = labelText,
            modifier = Modifier.padding(top = 8.dp),
            style = TextStyle(color = colorResource(R.color.textSecondary), fontSize = 16.sp, fontWeight = FontWeight.Normal))
        Row(modifier = modifier.padding(top = 2.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) makes the primary text take the free width and cut off with an ellipsis.
            // This pushes the secondary text and chevron to the end of the row.
            primaryText?.let {
                Text(text = primaryText,
                    modifier = Modifier.weight(1f),
                    style = TextStyle(color = primaryTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Start),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1)
            }
            // Secondary text uses the institution's brand color only when the row is tappable, and
            // the secondary color otherwise.
            secondaryText?.let {
                Text(text = secondaryText,
                    style = TextStyle(color = if (onClick != null) appConfig.brandColor else colorResource(R.color.textSecondary), fontSize = 16.sp, fontWeight = FontWeight.Normal))
            }
            // The chevron is shown only on tappable rows. Its null contentDescription leaves it
            // out of accessibility.
            onClick?.let {
                Image(painter = painterResource(R.drawable.arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(width = 8.dp, height = 16.dp),
                    colorFilter = ColorFilter.tint(color = colorResource(R.color.actionGray)))
            }
        }
        HorizontalDivider(thickness = 1.dp, color = colorResource(R.color.utilityGray))
    }
}

/**
 * Chooses and draws the cancel and suspend buttons from the hold and, for physical holds, from the
 * separately loaded physical details.
 */
@Composable
private fun ActionButtons(model: HoldDetailViewModel) {
    val accountHold by model.accountHold.observeAsState()
    val physicalHoldDetails by model.physicalHoldDetails.observeAsState()
    val physicalHoldLoadingState by model.physicalHoldDetailLoadingState.observeAsState()

    val canCancel: Boolean
    val canSuspend: Boolean

    // For physical holds, the permissions come from the loaded details and default to true while
    // details are null. For digital holds, they come from the hold itself and default to false.
    if (accountHold?.physical == true) {
        canCancel = physicalHoldDetails?.canCancel ?: true
        canSuspend = physicalHoldDetails?.canSuspend ?: true
    } else {
        canCancel = accountHold?.cancellable ?: false
        canSuspend = accountHold?.suspendable ?: false
    }

    // No buttons are drawn while the physical detail load is in the Loading state. Once it leaves
    // that state, the values worked out above decide what shows.
    if (physicalHoldLoadingState !is BaseViewModel.LoadState.Loading) {
        Column(modifier = Modifier.padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            if (canCancel) {
                Button(text = stringResource(R.string.holds_button_cancel),
                    modifier = Modifier.padding(bottom = 12.dp),
                    style = ButtonStyle.FILLED,
                    icon = ButtonIcon.CLOSE,
                    onClick = { model.onCancelHoldClick() })
            }

            if (canSuspend) {
                // editing is true when a suspension already exists. For a physical hold, that
                // means at least one suspend date is set, and null details count as false. A
                // non-physical hold makes takeIf return null, so the run branch checks the hold's
                // suspension instead. For example, a physical hold with only suspendEndDate set
                // counts as editing.
                val editing = accountHold?.takeIf { it.physical
                }?.let {
                    physicalHoldDetails?.run {
                        listOfNotNull(suspendBeginDate, suspendEndDate).isNotEmpty()
                    } ?: false
                } ?: run {
                    accountHold?.suspension != null
                }

                // The label switches between the suspend and edit-suspension strings, so the same
                // button both creates and changes a suspension.
                val label = if (editing) {
                    stringResource(R.string.holds_button_suspend_edit)
                } else {
                    stringResource(R.string.holds_button_suspend)
                }

                // Only the editing case shows an icon, the edit icon. Both labels call the same
                // onSuspendButtonClick handler.
                Button(text = label,
                    modifier = Modifier.padding(bottom = 27.dp),
                    icon = if (editing) ButtonIcon.EDIT else null,
                    onClick = { model.onSuspendButtonClick() })
            }
        }
    }
}
