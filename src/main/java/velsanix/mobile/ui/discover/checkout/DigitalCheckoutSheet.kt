/*
 * Renders the digital checkout flow as Compose UI driven by a CheckoutViewModel's LiveData.
 * DigitalCheckoutSheet observes the checkout load state and switches between a picker scaffold
 * (None or Loading), a success scaffold (Loaded) and a failure scaffold (Error). On top of these
 * it can show a format or volume bottom sheet, a loader dialog and a retry alert, each controlled
 * by its own model field. User actions go back to the model as method references, so the
 * composables keep no checkout state of their own; the only local state is two measured header
 * positions used for a background gradient. The picker sheet uses a handshake: the model sets
 * OPENING or CLOSING, the sheet runs its animation, and the sheet then calls the model's matching
 * after-opening or after-closing method.
 */
package velsanix.mobile.ui.discover.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.model.search.DigitalChildItem
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.CloseButton
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.ui.composables.LibraryLoaderDialog
import velsanix.mobile.ui.composables.OverrideFocusable
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum
import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

/**
 * Digital checkout user experience.
 */
@Composable
fun DigitalCheckoutSheet(checkoutViewModel: CheckoutViewModel) {
   val configuration = LocalConfiguration.current
   // The screen height in dp caps the main column at one screen tall. For example, a device
   // reporting screenHeightDp = 800 gives heightIn(max = 800.dp).
   val screenHeightDp = configuration.screenHeightDp

   // checkout model state
   val sheetState by checkoutViewModel.pickerSheetState.observeAsState(
      checkoutViewModel.defaultPickerSheetState
   )
   // Both this state and sheetState take a model default as their initial value. That keeps them
   // non-null on the first composition, and the when below and the CLOSED check can treat them as
   // ready values before the LiveData emits.
   val state by checkoutViewModel.checkoutLoadingState.observeAsState(
      checkoutViewModel.defaultCheckoutLoadingState
   )
   // No initial value is given, so this is null until the LiveData emits. The alert test compares
   // with true, so null is treated the same as false and no alert is shown.
   val showFailureRetryAlert by checkoutViewModel.showFailureRetryAlert.observeAsState()

   // main view
   Column(
      modifier = Modifier
         .heightIn(max = screenHeightDp.dp)
         .padding(top = 14.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
   ) {
      // Loading keeps the picker scaffold composed underneath, so the loader dialog drawn further
      // down covers the form the user just submitted instead of an empty column. Loaded and Error
      // replace the picker with the result screens.
      when (state) {
         is BaseViewModel.LoadState.None, is BaseViewModel.LoadState.Loading -> PickerScaffold(
            checkoutViewModel
         )

         is BaseViewModel.LoadState.Loaded -> SuccessScaffold(checkoutViewModel)
         is BaseViewModel.LoadState.Error -> FailureScaffold(checkoutViewModel)
         else -> {}
      }
   }

   // checkout picker sheet : format or volume selection
   if (sheetState != SheetStateEnum.CLOSED) {
      // Every state except CLOSED composes the sheet, including OPENING and CLOSING. This matters
      // because the sheet must stay in composition while its LaunchedEffect runs the show or hide
      // animation. The sheet leaves composition only once the model reports CLOSED.
      PickerSheet(checkoutViewModel)
   }

   // library loader dialog
   if (state is BaseViewModel.LoadState.Loading) {
      // This dialog is composed after the column, so it appears above the picker scaffold for as
      // long as the load state is Loading.
      LibraryLoaderDialog()
   }

   // failure retry alert
   if (showFailureRetryAlert == true) {
      // Confirm and dismiss both call closeFailureRetryAlert, so tapping OK and dismissing the
      // dialog any other way have the same effect. Nothing here changes which scaffold is shown
      // underneath.
      Dialog(
         title = stringResource(R.string.checkout_failure_title),
         text = stringResource(R.string.checkout_failure_temporary_message),
         confirmButtonText = stringResource(R.string.common_button_ok),
         onConfirm = checkoutViewModel::closeFailureRetryAlert,
         onDismiss = checkoutViewModel::closeFailureRetryAlert
      )
   }
}

/**
 * Format and volume selection scaffold.
 */
@Composable
private fun PickerScaffold(model: CheckoutViewModel) {
   // checkout model state
   val searchResult by model.searchResult.observeAsState()
   // These values are null until their LiveData emits. The picker sections compare with true, so a
   // null visibility flag hides the picker. A null selection shows an empty label through
   // orEmpty().
   val showVolumePicker by model.showVolumePicker.observeAsState()
   val selectedVolume by model.selectedVolume.observeAsState()
   // Only this value gets a model default, because Button's enabled parameter takes a non-null
   // Boolean.
   val submitButtonEnabled by model.submitButtonEnabled.observeAsState(
      model.defaultSubmitButtonEnabled
   )
   val selectedFormat by model.selectedFormat.observeAsState()
   val showFormatPicker by model.showFormatPicker.observeAsState()

   // Holds the bottom edge, as a y position in the root, of the title and author column. Its
   // onGloballyPositioned sits after the start and top padding but before padding(bottom = 20.dp).
   // The reported position therefore starts below the 16 dp top padding, while the reported height
   // includes the 20 dp bottom padding. As a result, the measured edge lies 20 dp below the author
   // text.
   val textHeightInRoot = remember { mutableFloatStateOf(0f) }
   // Holds the top edge of the scrolling column as a y position in the root. Both values start at
   // 0, so the first frame passes a length of 0 to the gradient. Once layout writes the real
   // positions, the state change triggers a recomposition with the header height. For example, a
   // column top at 120 px and a text bottom at 420 px give 300 px.
   val columnHeightInRoot = remember { mutableFloatStateOf(0f) }

   // main view
   Scaffold(
      topBar = {
         ScaffoldTopBar(
            clickableText = stringResource(R.string.common_button_cancel),
            testTag = "checkout cancel",
            onClick = model::onDismiss
         )
      },

      containerColor = colorResource(R.color.backgroundPrimary)
   ) { padding ->
      val mergeLabel = stringResource(R.string.checkouts_detail_screen_label)
      // Modifier order matters here. The gradient background comes after the scroll modifier and
      // before the horizontal padding, so it scrolls with the content and spans the full width,
      // including the 24 dp side margins. The position callback comes after the padding, but
      // horizontal padding does not shift y, so the measured top is still the column's top.
      Column(
         modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .verticalScrollWithGradient(rememberScrollState())
            .background(
               // gradient end position from the measured header positions
               screenGradient(
                  textHeightInRoot.floatValue - columnHeightInRoot.floatValue,
                  colorResource(R.color.backgroundPrimary)
               )
            )
            .padding(horizontal = 24.dp)
            .testTag("checkout picker scaffold")
            .onGloballyPositioned { coordinates ->
               columnHeightInRoot.floatValue = coordinates.positionInRoot().y
            }
            .semantics(mergeDescendants = false) {
               // The column gets one description for the whole screen. Because mergeDescendants is
               // false, the children keep their own semantics, so the pickers and the submit
               // button stay separately reachable.
               contentDescription = mergeLabel
            },
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start
      ) {
         // cover art, title, author
         Row(
            modifier = Modifier
               .padding(
                  top = 24.dp
               )
               .semantics(mergeDescendants = true) {},
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
         ) {
            // cover art
            BookCoverArt(
               size = DpSize(
                  72.dp,
                  112.dp
               ),
               coverArt = searchResult?.coverArt?.bitmap?.value?.asImageBitmap()
            )

            // title, author
            Column(
               modifier = Modifier
                  .padding(
                     start = 24.dp,
                     top = 16.dp
                  )
                  .onGloballyPositioned { coordinates ->
                     textHeightInRoot.floatValue =
                        coordinates.positionInRoot().y + coordinates.size.height
                  }
                  .padding(bottom = 20.dp),
               verticalArrangement = Arrangement.spacedBy(
                  8.dp
               ),
               horizontalAlignment = Alignment.Start
            ) {
               // title
               searchResult?.title?.let {
                  // The title is drawn only when both searchResult and its title are non-null. No
                  // placeholder is shown, so when it is missing the author line moves up to the
                  // top of the column.
                  Text(
                     text = it,
                     style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                     )
                  )
               }

               // authors
               searchResult?.author?.let {
                  // The no-argument uppercase() is locale-invariant in Kotlin, so "smith" becomes
                  // "SMITH" on every device. The details header in the success scaffold differs:
                  // it uses Locale.getDefault().
                  Text(
                     text = it.uppercase(),
                     style = TextStyle(
                        color = colorResource(R.color.textSecondary),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                     )
                  )
               }
            }
         }

         // format selection
         if (showFormatPicker == true) {
            // This section appears only when showFormatPicker is true. It shows the selected
            // format's name, or an empty string when no format is selected, and reports the same
            // text as its content description. A tap calls onDigitalFormatTypeClick.
            OverrideFocusable(
               baseObject = {
                  Text(
                     text = selectedFormat?.name.orEmpty(),
                     style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                     )
                  )
               },
               testTag = "checkout format picker",
               modifier = Modifier
                  .padding(top = 40.dp)
                  .semantics(mergeDescendants = false) {
                     contentDescription = selectedFormat?.name.orEmpty()
                  },
               onClick = model::onDigitalFormatTypeClick
            )
         }

         // volume selection
         if (showVolumePicker == true) {
            // This section has the same layout as the format picker but sits 32 dp below whatever
            // precedes it. When the format picker is hidden, that means 32 dp below the header. It
            // shows the selected volume's name, and a tap calls onVolumePickerClick.
            OverrideFocusable(
               baseObject = {
                  Text(
                     text = selectedVolume?.name.orEmpty(),
                     style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                     )
                  )
               },
               testTag = "checkout volume picker",
               modifier = Modifier
                  .padding(top = 32.dp)
                  .semantics(mergeDescendants = false) {
                     contentDescription = selectedVolume?.name.orEmpty()
                  },
               onClick = model::onVolumePickerClick
            )
         }

         // spacing
         Spacer(Modifier.weight(1f))

         // submit
         Button(
            text = stringResource(R.string.checkout_button_submit),
            modifier = Modifier
               .padding(vertical = 24.dp),
            style = ButtonStyle.FILLED,
            icon = ButtonIcon.SQUARECHECK,
            enabled = submitButtonEnabled,
            onClick = model::checkoutItem
         )
      }
   }
}

/**
 * Checkout picker sheet
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PickerSheet(model: CheckoutViewModel) {
   // This model-side state is observed only to key the LaunchedEffect at the bottom. Before the
   // first emission it is null, which falls into the else branch and does nothing.
   val sheetState by model.pickerSheetState.observeAsState()

   // The sheet's own animation state is separate from the model's enum. With skipPartiallyExpanded
   // = true, show() goes straight to full expansion with no half-height stop.
   val localSheetState = rememberModalBottomSheetState(
      skipPartiallyExpanded = true
   )

   val configuration = LocalConfiguration.current
   val screenHeightDp = configuration.screenHeightDp
   // This is a Double, 90 percent of the screen height. For example, an 800 dp screen gives 720.0,
   // which becomes the sheet's maximum height through .dp.
   val maxSheetHeight = screenHeightDp * 0.9

   // This one flag chooses both the header string and the list below, so the title and the content
   // always switch together.
   val showFormatsOnPicker by model.showFormatsOnPicker.observeAsState(
      model.defaultShowFormatsOnPicker
   )

   // onDismissRequest runs when the user swipes the sheet down or taps outside it. It calls
   // closePickerSheet, the same call as the close button, so every user dismissal takes one model
   // path. The empty dragHandle lambda removes the default handle.
   ModalBottomSheet(
      onDismissRequest = model::closePickerSheet,
      modifier = Modifier
         .heightIn(max = maxSheetHeight.dp),
      sheetState = localSheetState,
      containerColor = colorResource(R.color.backgroundCard),
      dragHandle = {}
   ) {
      // main view
      Column(
         modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 64.dp),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start
      ) {
         // title, description of selection
         Row(
            modifier = Modifier
               .fillMaxWidth()
               .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
         ) {
            // The header reads as the format heading when formats are shown and as the volume
            // heading otherwise.
            Text(
               text = if (showFormatsOnPicker) stringResource(R.string.checkout_header_format) else stringResource(
                  R.string.checkout_header_volume
               ),
               style = TextStyle(
                  color = colorResource(R.color.textPrimary),
                  fontSize = 20.sp,
                  fontWeight = FontWeight.SemiBold
               )
            )

            CloseButton(
               onClick = model::closePickerSheet
            )
         }

         // content
         if (showFormatsOnPicker) {
            FormatSheetContent(model)
         } else {
            VolumeSheetContent(model)
         }
      }
   }

   // The effect is keyed on the model state, so it restarts each time that state changes. Both
   // show() and hide() suspend until their animation finishes, so each after- call runs only once
   // the sheet has reached its new position. If the state changes mid-animation, the coroutine is
   // cancelled and that after- call is skipped.
   LaunchedEffect(sheetState) {
      when (sheetState) {
         SheetStateEnum.OPENING -> {
            localSheetState.show() // open sheet programmatically
            model.afterPickerSheetOpening()
         }

         SheetStateEnum.CLOSING -> {
            localSheetState.hide() // close programmatically
            // After this call the model is expected to reach CLOSED. The parent stops composing
            // PickerSheet only at that point, so the hide animation can play out in full.
            model.afterPickerSheetClosing()
         }

         else -> {}
      }
   }
}

/**
 * Volume sheet
 */
@Composable
private fun VolumeSheetContent(model: CheckoutViewModel) {
   // The list is null until the first emission, and orEmpty() below turns that into zero rows. The
   // loading state has a default so the spinner check always has a value.
   val children by model.childItems.observeAsState()
   val loadingState by model.childrenLoadingState.observeAsState(
      model.defaultChildrenLoadingState
   )

   // This is read as a plain property, not LiveData, so each recomposition reads it afresh. Each
   // row compares its own index against it.
   val loadMoreIndex = model.indexToLoadMoreChildItems

   LazyColumn {
      itemsIndexed(children.orEmpty()) { index, item ->
         VolumePickerRow(item) { model.onVolumeSelected(item) }

         // request the next page once the threshold row is shown
         if (index == loadMoreIndex) {
            // This effect is attached to the row at the threshold index and keyed on the list
            // size. It requests once when that row is composed. It requests again if the size
            // changes while the row is still composed, or if the row leaves composition and comes
            // back by scrolling. For example, with 20 children and a threshold of 15, showing row
            // 15 triggers one request.
            LaunchedEffect(children?.size) {
               model.requestAdditionalChildItems()
            }
         }
      }

      // loading indicator
      item {
         // This trailing item is always part of the list but draws the spinner only while the
         // children are loading, so the spinner appears below the last volume row.
         if (loadingState is BaseViewModel.LoadState.Loading) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp))
         }
      }
   }
}

/**
 * Single child item row.
 */
@Composable
private fun VolumePickerRow(item: DigitalChildItem, onClick: () -> Unit) {
   // Padding comes before clickable here, so the touch target and ripple leave out the 12 dp and
   // 16 dp margins. The format rows do the opposite: clickable comes first, so their padding area
   // responds to taps too.
   Row(
      Modifier
         .fillMaxWidth()
         .padding(
            vertical = 12.dp,
            horizontal = 16.dp
         )
         .clickable(onClick = onClick)
         .semantics(mergeDescendants = true) {},
      horizontalArrangement = Arrangement.spacedBy(
         16.dp
      ),
      verticalAlignment = Alignment.CenterVertically
   ) {
      // cover art
      val coverBitmap = item.coverArt.value?.asImageBitmap()
      // A row whose coverArt value is null passes null to BookCoverArt. Each row reads its own
      // coverArt value when it composes.
      BookCoverArt(
         size = DpSize(56.dp, 72.dp),
         coverArt = coverBitmap
      )

      // item name
      Text(
         text = item.name,
         style = TextStyle(
            color = colorResource(R.color.textPrimary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
         )
      )
   }
}

/**
 * Format sheet
 */
@Composable
private fun FormatSheetContent(model: CheckoutViewModel) {
   // The formats list is null until the first emission, and it renders as an empty list through
   // orEmpty().
   val formats by model.formats.observeAsState()

   // Each format row is a single full-width Text. clickable comes before padding, so the whole
   // row, padding included, selects the format through onFormatSelected.
   LazyColumn {
      items(formats.orEmpty()) { format ->
         Text(
            text = format.name.orEmpty(),
            modifier = Modifier
               .fillMaxWidth()
               .clickable { model.onFormatSelected(format) }
               .padding(vertical = 12.dp, horizontal = 16.dp),
            style = TextStyle(
               color = colorResource(R.color.textPrimary),
               fontSize = 16.sp,
               fontWeight = FontWeight.Medium
            )
         )
      }
   }
}

/**
 * Top app bar
 */
@Composable
private fun ScaffoldTopBar(
   clickableText: String,
   testTag: String,
   onClick: (() -> Unit)
) {
   // Resolves InstitutionState from Koin's global container on every composition instead of taking
   // it as a parameter. Koin's get throws if no InstitutionState definition is registered.
   val institutionState = GlobalContext.get().get<InstitutionState>()

   // The row has three parts: the action text, a weighted title and a transparent copy of the
   // action text. The copy takes the same width as the action on the right, so the single-line
   // title is centered across the bar rather than within the space left after the action. A long
   // title is cut with an ellipsis.
   Column {
      // main view
      Row(
         modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.backgroundCard))
            .padding(vertical = 8.dp, horizontal = 16.dp),
         horizontalArrangement = Arrangement.spacedBy(8.dp),
         verticalAlignment = Alignment.CenterVertically
      ) {
         // action button
         ClickableText(
            text = AnnotatedString(clickableText),
            modifier = Modifier.testTag(testTag),
            style = TextStyle(
               color = institutionState.appConfig.value.brandColor,
               fontSize = 17.sp,
               fontWeight = FontWeight.Normal
            ),
            onClick = { onClick() }
         )

         // page title
         Text(
            modifier = Modifier.weight(1f), // warning: hides after space taken
            text = stringResource(R.string.checkout_screen_label),
            style = TextStyle(
               color = colorResource(R.color.textPrimary),
               fontSize = 17.sp,
               fontWeight = FontWeight.SemiBold,
               fontFamily = FontFamily.Serif,
               textAlign = TextAlign.Center
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
         )

         // ghost
         Text(
            text = clickableText,
            style = TextStyle(
               color = Color.Transparent,
               fontSize = 17.sp,
               fontWeight = FontWeight.Normal
            )
         )
      }

      // divider
      HorizontalDivider(
         thickness = 1.dp,
         color = colorResource(R.color.utilityGray)
      )
   }
}

/**
 * Failure scaffold view
 */
@Composable
private fun FailureScaffold(model: CheckoutViewModel) {
   // main view
   Scaffold(
      topBar = {
         ScaffoldTopBar(
            clickableText = stringResource(R.string.common_button_done),
            testTag = "checkout done",
            onClick = model::onDismiss
         )
      },
      containerColor = colorResource(R.color.backgroundPrimary)
   ) { padding ->
      Column(
         modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .verticalScrollWithGradient(rememberScrollState())
            .padding(horizontal = 24.dp)
            .testTag("checkout failure scaffold")
            .semantics(mergeDescendants = true) {}
      ) {
         // failure title
         Row(
            modifier = Modifier.padding(top = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
         ) {
            // A null contentDescription marks the icon as decorative, because the title text
            // beside it already names the outcome. The failure column merges its descendants'
            // semantics. The top bar's Done calls onDismiss, while the return button calls
            // closeSuccessFailureDialog.
            Image(
               painter = painterResource(R.drawable.x_circle),
               modifier = Modifier.size(28.dp),
               colorFilter = ColorFilter.tint(colorResource(R.color.danger)),
               contentDescription = null
            )

            Text(
               modifier = Modifier.padding(start = 8.dp),
               text = stringResource(R.string.checkout_failure_title),
               style = TextStyle(
                  color = colorResource(R.color.textPrimary),
                  fontSize = 22.sp,
                  fontWeight = FontWeight.Bold
               )
            )
         }

         // failure description
         Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(R.string.checkout_failure_message),
            style = TextStyle(
               color = colorResource(R.color.textSecondary),
               fontSize = 16.sp,
               fontWeight = FontWeight.Normal,
               textAlign = TextAlign.Left
            )
         )

         // spacing
         Spacer(Modifier.weight(1f))

         // return
         Button(
            text = stringResource(R.string.checkout_button_return),
            modifier = Modifier
               .padding(vertical = 24.dp),
            style = ButtonStyle.FILLED,
            icon = ButtonIcon.FLIPBACKWARD,
            onClick = model::closeSuccessFailureDialog
         )
      }
   }
}

/**
 * Success scaffold view
 */
@Composable
private fun SuccessScaffold(model: CheckoutViewModel) {
   // checkout model state
   val searchResult by model.searchResult.observeAsState()
   // These values are null until they emit. They are read only by the format details row, which
   // appears only when both the picker flag is true and a format name exists.
   val showFormatPicker by model.showFormatPicker.observeAsState()
   val selectedFormat by model.selectedFormat.observeAsState()

   // access button visibility
   val showAccessButton by model.showAccessDigitalContentButton.observeAsState(
      model.defaultShowAccessDigitalContentButton
   )

   // main view
   Scaffold(
      topBar = {
         ScaffoldTopBar(
            clickableText = stringResource(R.string.common_button_done),
            testTag = "checkout done",
            onClick = model::onDismiss
         )
      },
      containerColor = colorResource(R.color.backgroundPrimary)
   ) { padding ->
      Column(
         modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .verticalScrollWithGradient(rememberScrollState())
            .padding(horizontal = 24.dp)
            .testTag("checkout success scaffold")
      ) {
         // checkout list header
         Column(
            modifier = Modifier
               .semantics(mergeDescendants = true) {}
         ) {
            // success title
            Row(
               modifier = Modifier.padding(top = 24.dp),
               horizontalArrangement = Arrangement.Start,
               verticalAlignment = Alignment.CenterVertically
            ) {
               // This icon is tinted with the primary text color, whereas the failure icon uses
               // the danger color. It is decorative for the same reason as the failure icon.
               Image(
                  painter = painterResource(R.drawable.check_circle),
                  modifier = Modifier.size(28.dp),
                  colorFilter = ColorFilter.tint(colorResource(R.color.textPrimary)),
                  contentDescription = null
               )

               Text(
                  modifier = Modifier.padding(start = 8.dp),
                  text = stringResource(R.string.checkout_success_title),
                  style = TextStyle(
                     color = colorResource(R.color.textPrimary),
                     fontSize = 22.sp,
                     fontWeight = FontWeight.Bold
                  )
               )
            }

            // success description
            Text(
               modifier = Modifier.padding(top = 8.dp),
               text = stringResource(R.string.checkout_success_message),
               style = TextStyle(
                  color = colorResource(R.color.textSecondary),
                  fontSize = 16.sp,
                  fontWeight = FontWeight.Normal,
                  textAlign = TextAlign.Left
               )
            )
         }

         // checkout list footer
         Column(
            modifier = Modifier
               .semantics(mergeDescendants = true) {}
         ) {
            // details header
            Text(
               text = stringResource(R.string.checkout_success_header_details).uppercase(Locale.getDefault()),
               modifier = Modifier.padding(top = 16.dp, bottom = 12.dp),
               style = TextStyle(
                  color = colorResource(R.color.textPrimary),
                  fontSize = 13.sp,
                  fontWeight = FontWeight.SemiBold
               )
            )

            // hr
            HorizontalDivider(
               thickness = 1.dp,
               color = colorResource(R.color.utilityGray)
            )

            // title
            searchResult?.title?.let {
               // The title row appears only when a title is available. It takes its label from a
               // string resource and its value from searchResult.
               SuccessScaffoldRow(stringResource(R.string.checkout_success_header_title), it)
            }

            // format
            if (showFormatPicker == true) {
               // Both gates must pass for the format row to appear: showFormatPicker must be true,
               // and the selected format must have a non-null name. If either fails, the details
               // end after the title row.
               selectedFormat?.name?.let {
                  SuccessScaffoldRow(stringResource(R.string.checkout_success_header_format), it)
               }
            }
         }

         // spacing
         Spacer(Modifier.weight(1f))

         // access
         if (showAccessButton) {
            // The access button appears only when the observed flag is true. Before the first
            // emission, the model default decides. The manage button below is always shown.
            Button(
               text = stringResource(R.string.checkout_button_access),
               modifier = Modifier
                  .padding(top = 24.dp),
               style = ButtonStyle.FILLED,
               icon = ButtonIcon.DOWNLOAD,
               onClick = model::onAccessDigitalContentClick
            )
         }

         // manage
         Button(
            text = stringResource(R.string.checkout_button_manage),
            modifier = Modifier
               .padding(vertical = 24.dp),
            icon = ButtonIcon.USER,
            onClick = model::onManageCheckoutsClick
         )
      }
   }
}

/**
 * Success scaffold content row
 */
@Composable
private fun SuccessScaffoldRow(title: String, value: String) {
   // Each details row is a label, a single-line value that fills the width and ends in an ellipsis
   // when too long, and a divider. Stacking these rows gives the details section its repeated
   // ruled-list look.
   Column(
      modifier = Modifier
         .padding(top = 8.dp)
   ) {
      // title
      Text(
         text = title,
         style = TextStyle(
            color = colorResource(R.color.textSecondary),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
         )
      )

      // value
      Text(
         text = value,
         modifier = Modifier
            .padding(top = 4.dp)
            .fillMaxWidth(),
         style = TextStyle(
            color = colorResource(R.color.textPrimary),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Start
         ),
         overflow = TextOverflow.Ellipsis,
         maxLines = 1
      )

      // hr
      HorizontalDivider(
         modifier = Modifier.padding(top = 8.dp),
         thickness = 1.dp,
         color = colorResource(R.color.utilityGray)
      )
   }
}
