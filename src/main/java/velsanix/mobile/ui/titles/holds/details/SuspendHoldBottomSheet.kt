/*
 * Shows a modal bottom sheet in which the user picks a start date and an end date for suspending a
 * hold, with HoldDetailViewModel holding all of the logic. The view model supplies the initial
 * dates, decides which days each picker allows, and exposes a LiveData flag that enables the Save
 * and Remove buttons. Every change to either picker's selection is reported back to the view model
 * so it can recompute that flag. Opening and closing are driven by a LiveData sheet state: an
 * effect turns OPENING or CLOSING into expand() or hide() on the SheetState, then reports back to
 * the view model once the animation completes.
 */
package velsanix.mobile.ui.titles.holds.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.DatePicker
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.DatePickerValidator
import velsanix.mobile.viewmodel.SheetStateEnum
import velsanix.mobile.viewmodel.titles.HoldDetailViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SuspendHoldBottomSheet(
    holdDetailViewModel: HoldDetailViewModel,
    sheetState: SheetState
) {
    // The sheet's height is set to the full screen height, read from the current configuration in
    // dp.
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // observeAsState with no initial value yields null until the LiveData emits, which is why the
    // buttons below compare against true; null leaves them disabled.
    val suspendSaveButtonEnabled by
    holdDetailViewModel.suspendSaveButtonEnabled.observeAsState()
    // Both pickers start in calendar picker mode rather than text input mode.
    val suspendHoldStateEnum: DisplayMode = DisplayMode.Picker
    // Start-date picker state; each candidate day is accepted or rejected by startDateValidator
    // through DatePickerValidator.
    val alreadySuspendedHoldState =
        rememberDatePickerState(
            initialSelectedDateMillis = holdDetailViewModel.getSuspensionInitBeginDate(),
            initialDisplayMode = suspendHoldStateEnum,
            selectableDates =
                DatePickerValidator({ selectedDate ->
                    holdDetailViewModel.startDateValidator(selectedDate)
                })
        )
    // The end-date validator reads the start picker's current selection each time it is asked, so
    // the allowed end dates follow whatever start date is chosen; this is why the start state is
    // created first.
    val resumeHoldState =
        rememberDatePickerState(
            initialSelectedDateMillis = holdDetailViewModel.getSuspensionInitEndDate(),
            initialDisplayMode = suspendHoldStateEnum,
            selectableDates =
                DatePickerValidator({ selectedDate ->
                    holdDetailViewModel.endDateValidator(
                        selectedDate,
                        alreadySuspendedHoldState.selectedDateMillis
                    )
                })
        )

    // The view model's default value is used until the LiveData emits, so the when block below
    // never sees null.
    val suspendHoldSheetState by holdDetailViewModel.suspendHoldSheetState
        .observeAsState(holdDetailViewModel.defaultSuspendHoldSheetState)

    // This value is read as a plain property, not observed, and is passed only to the start-date
    // picker.
    val usesSuspensionStartDate = holdDetailViewModel.usesSuspensionStartDate
    // InstitutionState is fetched from the global Koin container; its brandColor colours the
    // Cancel text.
    val appConfig by GlobalContext.get().get<InstitutionState>().appConfig

    // A dismiss (swipe or scrim tap) does not hide the sheet directly; it asks the view model to
    // close, and the sheet-state effect below performs the hide.
    ModalBottomSheet(
        onDismissRequest = { holdDetailViewModel.closeSuspendSheet() },
        modifier =
            Modifier.height(screenHeightDp.dp)
                .testTag("suspend hold bottom sheet"),
        sheetState = sheetState,
        containerColor = colorResource(id = R.color.backgroundPrimary),
        // No drag handle is shown on this sheet
        dragHandle = {}
    ) {
        // The content scrolls with a gradient edge, and the 48dp bottom padding keeps the last
        // button clear of the sheet edge.
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScrollWithGradient(
                    rememberScrollState())
                .padding(bottom = 48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Box stacks both rows in one header, so the centred title and the left-aligned
            // Cancel share the same line.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 11.dp),

                contentAlignment = Alignment.TopStart
            ) {
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically){
                    Text(
                        stringResource(id = R.string.holds_suspend_screen_label),
                        color = Color.Black,
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                }
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    // Cancel follows the same path as a dismiss, through closeSuspendSheet.
                    ClickableText(
                        text = AnnotatedString(stringResource(R.string.common_button_cancel)),
                        style = TextStyle(
                            color = appConfig.brandColor,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        onClick = { holdDetailViewModel.closeSuspendSheet() },
                        modifier = Modifier.testTag("suspend hold cancel")
                    )
                }
            }
                HorizontalDivider(Modifier.fillMaxWidth().height(1.dp))

            // Only the start picker receives usesSuspensionStartDate as its fourth argument; the
            // end picker leaves that parameter at its default.
            DatePicker(
                alreadySuspendedHoldState, stringResource(
                    R
                        .string.holds_suspend_label_start_date
                ),
                Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 24.dp), usesSuspensionStartDate
            )

            DatePicker(
                resumeHoldState, stringResource(
                    R
                        .string.holds_suspend_label_end_date
                ),
                Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 24.dp)
            )
            Spacer(Modifier.weight(1f))
            // Save hands both picker states to the view model, which reads the chosen dates
            // itself.
            Button(
                stringResource(id = R.string.common_button_save),
                Modifier.padding(horizontal = 16.dp),
                ButtonStyle.FILLED,
                enabled = suspendSaveButtonEnabled == true,
                onClick = {
                    holdDetailViewModel.suspensionSaveButtonClick(
                        alreadySuspendedHoldState,
                        resumeHoldState
                    )
                }
            )
            // The Remove button appears only when the view model allows it, and it shares the Save
            // button's enabled flag.
            if (holdDetailViewModel.showSuspensionRemoveButton()) {
                Button(
                    stringResource(id = R.string.holds_button_suspend_remove),
                    Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                    icon = ButtonIcon.XCIRCLE,
                    enabled = suspendSaveButtonEnabled == true,
                    onClick = { holdDetailViewModel.suspensionRemoveButtonClick() }
                )
            }
        }
    }

    // This effect is keyed on both selected dates, so it runs on first composition and again
    // whenever either date changes, letting the view model update suspendSaveButtonEnabled.
    LaunchedEffect(alreadySuspendedHoldState.selectedDateMillis, resumeHoldState.selectedDateMillis) {
        holdDetailViewModel.suspensionDatesChanged(
            alreadySuspendedHoldState,
            resumeHoldState
        )
    }

    // A new sheet state cancels the running effect; if the state changes mid-animation, the
    // pending after-callback for the earlier state is never called.
    LaunchedEffect(suspendHoldSheetState) {
        when (suspendHoldSheetState) {
            SheetStateEnum.OPENING -> {
                // expand() suspends until the animation ends, so afterOpenSuspendSheet runs only
                // once the sheet is fully shown.
                sheetState.expand()
                holdDetailViewModel.afterOpenSuspendSheet()
            }
            SheetStateEnum.CLOSING -> {
                // After hide() completes, afterCloseSuspendSheet lets the view model move on from
                // CLOSING; any other state leaves the sheet untouched.
                sheetState.hide()
                holdDetailViewModel.afterCloseSuspendSheet()
            }
            else -> {}
        }
    }
}
