/*
 * Renders a full-height modal sheet whose header, field list and open/close state all come from
 * LiveData on ItemDetailsViewModel. The close button and outside dismissal both call closeSheet,
 * and each field row passes its own text to onSheetFieldClick. The sheet only animates in or out
 * when the observed sheet state becomes OPENING or CLOSING. The effect at the end then runs expand
 * or hide and reports back through afterOpenSheet or afterCloseSheet.
 */
package velsanix.mobile.ui.discover.itemDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.ui.composables.CloseButton
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.viewmodel.SheetStateEnum
import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ItemDetailBottomSheet(itemDetailsViewModel: ItemDetailsViewModel) {
  // With partial expansion skipped, expand() goes straight to full height instead of stopping at a
  // half-open position.
  val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
  // Seeding with defaultBottomSheetState keeps this value non-null before the LiveData first
  // emits, so the effect below starts from a known state.
  val bottomSheetState =
      itemDetailsViewModel.bottomSheetState.observeAsState(
          itemDetailsViewModel.defaultBottomSheetState)
  // Header and list have no initial value, so both read null until the view model posts them; a
  // null header renders as an empty string.
  val sheetHeader = itemDetailsViewModel.sheetHeader.observeAsState()
  val sheetList = itemDetailsViewModel.sheetList.observeAsState()

  // The empty dragHandle removes the default handle, leaving the close button and outside
  // dismissal as the visible ways to close.
  ModalBottomSheet(
      onDismissRequest = { itemDetailsViewModel.closeSheet() },
      modifier = Modifier.testTag("item detail bottom sheet"),
      sheetState = sheetState,
      dragHandle = {},
  ) {
    Column(
        modifier =
            Modifier.background(colorResource(R.color.backgroundCard)).padding(top = 24.dp, bottom = 100.dp)) {
          Row(
              modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
              horizontalArrangement = Arrangement.SpaceBetween,
              verticalAlignment = Alignment.CenterVertically) {
                Text(
                    sheetHeader.value ?: "",
                    style =
                        TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold))

                CloseButton(onClick = { itemDetailsViewModel.closeSheet() })
              }

          HorizontalDivider(
              modifier = Modifier.padding(horizontal = 24.dp).padding(top = 24.dp),
              color = colorResource(R.color.utilityGray))

          // A null list draws no column at all, while an empty list still draws the gradient
          // column with zero rows.
          if (sheetList.value != null) {
            LazyColumnGradient(modifier = Modifier.testTag("item detail sheet list")) {
              items(sheetList.value ?: emptyList()) { fieldValue ->
                // Each field is announced by its value and reports taps to the view model
                Text(
                    fieldValue,
                    modifier =
                        Modifier.semantics { description(fieldValue) }
                            .clickable { itemDetailsViewModel.onSheetFieldClick(fieldValue) })
              }
            }
          }
        }
  }

  // Keyed on the state value, so each change cancels the previous run; expand() and hide() suspend
  // until their animation ends, so the after-callbacks fire only once an animation completes and
  // are skipped if a newer state cancels it first.
  LaunchedEffect(key1 = bottomSheetState.value) {
    when (bottomSheetState.value) {
      SheetStateEnum.OPENING -> {
        sheetState.expand()
        itemDetailsViewModel.afterOpenSheet()
      }
      SheetStateEnum.CLOSING -> {
        sheetState.hide()
        itemDetailsViewModel.afterCloseSheet()
      }
      else -> {}
    }
  }
}
