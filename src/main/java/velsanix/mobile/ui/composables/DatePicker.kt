package velsanix.mobile.ui.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.states.InstitutionState

/**
 * A date picker semantically similar to M3's DateInput, but which:
 * - Displays the selected date in a more convenient manner
 * - Displays a read-only text field which, when tapped, launches a DatePickerDialog that allows
 *   selection of the selected date.
 *
 * If [allowShowDialog] is false, then the picker does not show an icon to show the dialog, and a
 * press on the text field itself does not open the dialog.
 * **/
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePicker(
    state: DatePickerState,
    label: String,
    modifier: Modifier = Modifier,
    allowShowDialog: Boolean = true
) {
    // Get the institution brand color
    val institutionState = GlobalContext.get().get<InstitutionState>()
    // The app configuration is read as observed state, so a change to it recomposes this picker
    // with the new brand colour.
    val appTheme by institutionState.appConfig
    val brandColor = appTheme.brandColor

    // Disabled text uses half-alpha primary text, matching the half-alpha brand colour used for
    // disabled selected containers.
    val disabledTextColor = colorResource(R.color.textPrimary).copy(
        alpha = 0.5f
    )

    // Show/hide the DatePickerDialog
    var showDialog by remember { mutableStateOf(false) }

    // Tapping the date input will launch the DatePickerDialog
    val interactionSource = remember { MutableInteractionSource() }
    // The initial value is a Cancel wrapping a dummy Press at Offset.Zero, so the when below
    // starts in its do-nothing branch before any real interaction arrives.
    val interaction = interactionSource.interactions.collectAsState(
        initial = PressInteraction.Cancel(
            PressInteraction.Press(Offset.Zero)
        )
    )

    // The release check runs during composition on every recomposition, so after acting on a
    // Release the source is sent a synthetic Cancel; that makes the collected value stop matching
    // Release, and the dialog is not reopened by every later recomposition.
    when (interaction.value) {
        is PressInteraction.Release -> {
            // A press released on the text field opens the dialog only when allowed; with
            // allowShowDialog false this keeps showDialog false rather than leaving it unchanged.
            showDialog = allowShowDialog
            // tryEmit returns false instead of suspending if the emission cannot be buffered, so
            // the reset is not awaited here.
            interactionSource.tryEmit(
                PressInteraction.Cancel(
                    PressInteraction.Press(Offset.Zero)
                )
            )
        }
        else -> { /** Do nothing */ }
    }

    // Date display within the input
    Row(
        modifier = modifier
            .fillMaxWidth()

            // When taped, the entire row launches the DatePickerDialog if allowed
            .clickable { if (allowShowDialog) showDialog = true }

            // When focused (from tapping the row), merge descendants such that
            // all elements function as a unit (e.g., label is displayed)
            .semantics(mergeDescendants = true) { },

        horizontalArrangement = Arrangement.Center,

        verticalAlignment = Alignment.CenterVertically
    ) {
        // Format the selected date, or show nothing when no date is selected
        val dateText = state.selectedDateMillis?.let {
            // The millis are read at UTC, the zone in which the M3 picker stores a selected day as
            // midnight; a local zone west of UTC would show the previous day. For example, 0
            // formats as Jan 1, 1970 in an English locale.
            Instant.ofEpochMilli(it)
                .atZone(ZoneOffset.UTC)
                .format(
                    DateTimeFormatter.ofLocalizedDate(
                        FormatStyle.MEDIUM
                    )
                )
        } ?: ""

        // onValueChange is empty and readOnly is true, so the shown text changes only through the
        // picker state.
        OutlinedTextField(
            value = dateText,

            onValueChange = { },

            modifier =
                // Allow the field to stretch to fill available space
                Modifier.weight(1f)

                    // Announce the field as a button
                    .semantics {
                        // The field is announced as a button because tapping it opens the dialog
                        // rather than editing text.
                        role = Role.Button
                    }

                    // Dialog opens when the input is tapped, if allowed
                    .clickable { if (allowShowDialog) showDialog = true },

            // The field only displays the date; it cannot be edited
            readOnly = true,

            label = {
                Text(
                    text = label
                )
            },

            interactionSource = interactionSource,

            colors = OutlinedTextFieldDefaults.colors(
                // Border and label colors follow the app theme
                focusedBorderColor = colorResource(R.color.textPrimary),
                unfocusedBorderColor = colorResource(R.color.utilityGray),
                errorBorderColor = colorResource(R.color.danger),
                focusedLabelColor = colorResource(R.color.textSecondary),
                unfocusedLabelColor = colorResource(R.color.textSecondary),
                errorLabelColor = colorResource(R.color.danger)
            )
        )

        // The icon is only drawn when the dialog may open; its content description reuses the
        // label so it reads the same as the field.
        if (allowShowDialog) {
            Icon(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(24.dp),
                imageVector = Icons.Filled.DateRange,
                contentDescription = label
            )
        }
    }

    // The dialog is kept out of composition entirely while showDialog is false.
    AnimatedVisibility(showDialog) {
        DatePickerDialog(
            onDismissRequest = { showDialog = false },

            confirmButton = { /** Selecting a date closes the dialog **/
            },

            // Animate size changes of the dialog content
            modifier = Modifier
                .animateContentSize(),

            // The surface color of the dialog is always backgroundCard
            colors = DatePickerDefaults.colors(
                containerColor = colorResource(R.color.backgroundCard)
            )
        ) {
            // This is the Material 3 DatePicker; the full name is needed because this composable
            // shares its name. It writes into the same state that the text field formats, so a
            // selection here updates the field.
            androidx.compose.material3.DatePicker(
                state = state,
                title = {
                    Text(
                        text = label,
                        modifier = Modifier
                            .padding(
                                start = 24.dp,
                                top = 16.dp,
                                end = 12.dp
                            )
                    )
                },

                // Hide the toggle between input and display modes
                showModeToggle = false,

                // Set the color for the entire picker content
                colors = DatePickerDefaults.colors(
                    containerColor = colorResource(R.color.backgroundCard),

                    // The text color of the title
                    titleContentColor = colorResource(R.color.textPrimary),

                    // The title text such as “January 2024”
                    headlineContentColor = colorResource(R.color.textPrimary),

                    // Text color for days of week (“S”, “M”…)
                    weekdayContentColor = colorResource(R.color.textPrimary),

                    // Dropdown month/year selector text
                    subheadContentColor = colorResource(R.color.textPrimary),

                    // Back-caret icon for year picker open and close action
                    navigationContentColor = colorResource(R.color.textPrimary),

                    // Text of a year in the year selection
                    yearContentColor = colorResource(R.color.textPrimary),

                    disabledYearContentColor = disabledTextColor,

                    currentYearContentColor = brandColor,

                    selectedYearContentColor = colorResource(R.color.textInverted),

                    disabledSelectedYearContentColor = disabledTextColor,

                    // Background of the selected year
                    selectedYearContainerColor = brandColor,

                    disabledSelectedYearContainerColor = brandColor.copy(alpha = 0.5f),

                    dayContentColor = colorResource(R.color.textPrimary),

                    disabledDayContentColor = disabledTextColor,

                    selectedDayContentColor = colorResource(R.color.textInverted),

                    disabledSelectedDayContentColor = disabledTextColor,

                    selectedDayContainerColor = brandColor,

                    disabledSelectedDayContainerColor = brandColor.copy(alpha = 0.5f),

                    todayContentColor = brandColor,

                    // Today's border color
                    todayDateBorderColor = brandColor,

                    dividerColor = colorResource(R.color.utilityGray)
                )
            )
        }
    }

    // Close the dialog once a date has been selected
    LaunchedEffect(state.selectedDateMillis) {
        // Keying on selectedDateMillis makes a selection close the dialog, which is why the
        // confirm button is empty. The effect also runs once on first composition, when showDialog
        // is still false, so the guard leaves state untouched then. Picking the same date again
        // does not change the key, so the dialog then stays open until dismissed.
        if (showDialog) { showDialog = false }
    }
}
