/*
 * Renders a sheet for placing a digital hold that switches among an entry form, a confirmation
 * view and a failure view according to the view model's hold loading state. DigitalHoldSheet
 * observes holdLoadingState and showFailureRetryAlert, then picks PickerScaffold, SuccessScaffold
 * or FailureScaffold. The form reads the search result, email and auto-checkout values from the
 * view model and sends email edits and submit taps back to it. All three views share
 * ScaffoldTopBar, whose button calls onDismiss, and a retry alert can appear over any of them
 * until closeFailureRetryAlert is called.
 */
package velsanix.mobile.ui.discover.hold

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.BasicTextInput
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.ui.composables.LibraryLoaderDialog
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel

/**
 * Entry point for the sheet; the view model's loading state is the only thing that decides which
 * of the three views is drawn, and each view gets the same view model instance.
 */
@Composable
fun DigitalHoldSheet(
    placeDigitalHoldViewModel: PlaceDigitalHoldViewModel
) {
    // Despite the name, this holds the screen height in dp, and it is used only to cap the sheet's
    // height so it never grows taller than the screen.
    val screenDensity = LocalConfiguration.current.screenHeightDp
    // Given an initial value, this is never null, so the when below always has a state to branch
    // on even before the LiveData first emits.
    val holdLoadingState = placeDigitalHoldViewModel.holdLoadingState.observeAsState(placeDigitalHoldViewModel.defaultHoldLoadingState)
    // Observed without an initial value, so it is null until the LiveData emits; the check below
    // compares with true so that null counts as hidden.
    val showFailureRetryAlert = placeDigitalHoldViewModel.showFailureRetryAlert.observeAsState()

    Column (
        modifier = Modifier
            .heightIn(max = screenDensity.dp)
            .padding(top = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // None and Loading share the picker so the form stays visible while a submit is in flight;
        // Loaded swaps to the confirmation and Error to the failure view.
        when (holdLoadingState.value) {
            is BaseViewModel.LoadState.None,
            is BaseViewModel.LoadState.Loading -> {
                // A state change that leaves this branch discards the form's remembered local
                // state, such as measured heights and scroll position.
                PickerScaffold(placeDigitalHoldViewModel)
            }
            is BaseViewModel.LoadState.Loaded -> {
                SuccessScaffold(placeDigitalHoldViewModel)
            }
            is BaseViewModel.LoadState.Error -> {
                FailureScaffold(placeDigitalHoldViewModel)
            }
        }
    }

    // Loading draws the picker in the when above and also draws the loader dialog here, so the
    // dialog sits on top of the still-visible form.
    val loadingState = holdLoadingState.value
    if (loadingState is BaseViewModel.LoadState.Loading)
        LibraryLoaderDialog()

    val showRetryAlert = showFailureRetryAlert.value
    // Independent of the loading state, so this alert can show over the picker, success or failure
    // view; confirming and dismissing both route to closeFailureRetryAlert, which is the only way
    // shown to hide it.
    if (showRetryAlert == true)
        Dialog(
            title = stringResource(R.string.place_hold_failure_title),
            text = stringResource(R.string.place_hold_failure_temporary_message),
            confirmButtonText = stringResource(R.string.common_button_ok),
            onConfirm = {
                placeDigitalHoldViewModel.closeFailureRetryAlert()
            },
            onDismiss = {
                placeDigitalHoldViewModel.closeFailureRetryAlert()
            }
        )
}

/**
 * Hold entry form: cover and title header, email field, optional auto-checkout switch and a submit
 * button whose enabled state comes from the view model.
 */
@Composable
private fun PickerScaffold(
    placeDigitalHoldViewModel: PlaceDigitalHoldViewModel
) {
    // Nullable until the LiveData emits; every use below goes through safe calls, so the header
    // just renders empty while it is null.
    val searchResult = placeDigitalHoldViewModel.searchResult.observeAsState()

    val submitButtonEnabled = placeDigitalHoldViewModel.submitButtonEnabled.observeAsState(placeDigitalHoldViewModel.defaultSubmitButtonEnabled)
    // Read directly rather than observed; its current value is shown in the field, while edits go
    // through updateEmailString instead of being written here.
    val email = placeDigitalHoldViewModel.email
    // Unlike email, the switch below writes straight into this holder's value, so the view model
    // sees the choice without any callback.
    val autoCheckoutSelection = placeDigitalHoldViewModel.autoCheckoutSelection
    val emailErrorMessage = placeDigitalHoldViewModel.emailErrorMessage.observeAsState(placeDigitalHoldViewModel.defaultEmailErrorMessage)

    val focusManager = LocalFocusManager.current
    val showAutoCheckoutSwitch = placeDigitalHoldViewModel.showAutoCheckoutSwitch.observeAsState()

    // Heights in pixels filled by onGloballyPositioned; both start at 0f, so the first frame draws
    // the gradient with an offset of 0 until layout reports real sizes.
    val textHeightInRoot = remember { mutableFloatStateOf(0f) }
    val columnHeightInRoot = remember { mutableFloatStateOf(0f) }
    val screenLabel = stringResource(R.string.place_hold_screen_label)

    Scaffold(
        topBar = {
            ScaffoldTopBar(
                stringResource(R.string.common_button_cancel),
                "hold cancel"
            ) {
                // Cancel only notifies the view model; nothing in this composable clears the email
                // or switch values.
                placeDigitalHoldViewModel.onDismiss()
            }
        },
        containerColor = colorResource(R.color.backgroundPrimary)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .verticalScrollWithGradient(rememberScrollState())
                .background(screenGradient(textHeightInRoot.floatValue - columnHeightInRoot.floatValue, colorResource(R.color.backgroundPrimary)))
                .semantics { contentDescription = screenLabel }
                .padding(horizontal = 24.dp)
                .testTag("hold picker scaffold")
                .onGloballyPositioned { coordinates ->
                    columnHeightInRoot.floatValue = coordinates.size.height.toFloat()
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Any null along the chain (no result, no cover art, no bitmap, or no bitmap
                // value) passes null to BookCoverArt instead of throwing.
                BookCoverArt(
                    DpSize(72.dp, 112.dp),
                    searchResult.value?.coverArt?.bitmap?.value?.asImageBitmap()
                )
                // Measured height feeds the background gradient: for example a text block of 180
                // px in a column of 1600 px gives screenGradient an offset of 180 - 1600 = -1420.
                // Because the callback sits before padding(bottom), the reported height includes
                // those 20 dp.
                Column(
                    modifier = Modifier
                        .padding(start = 24.dp, top = 16.dp)
                        .onGloballyPositioned { coordinates ->
                            textHeightInRoot.floatValue = coordinates.size.height.toFloat()
                        }
                        .padding(bottom = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Skipped entirely when the title is null, so no empty text line takes space
                    // in the spaced column.
                    searchResult.value?.title?.let { title ->
                        Text(
                            text = title,
                            style = TextStyle(
                                color = colorResource(R.color.textPrimary),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    // Uppercased with Locale.ROOT so the result does not vary with the device
                    // language, for example the Turkish dotted and dotless i.
                    searchResult.value?.author?.let { author ->
                        Text(
                            text = author.uppercase(Locale.ROOT),
                            style = TextStyle(
                                color = colorResource(R.color.textSecondary),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                    }
                }
            }
            // Shows the view model's current email and its error message; every keystroke is
            // forwarded to updateEmailString, and the Done key only clears focus, which hides the
            // keyboard without submitting.
            BasicTextInput(
                email.value,
                label = stringResource(R.string.place_hold_form_prompt_email),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp),
                errorMessage = emailErrorMessage.value,
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                }),
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done
                )
            ) { input ->
                placeDigitalHoldViewModel.updateEmailString(input)
            }
            // Null until the LiveData emits, and the comparison with true keeps the divider,
            // switch and helper text hidden in that case.
            val showAutocheckout = showAutoCheckoutSwitch.value
            if (showAutocheckout == true) {
                HorizontalDivider(
                    modifier = Modifier
                        .padding(top = 24.dp),
                    thickness = 1.dp,
                    color = colorResource(R.color.utilityGray)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .testTag("digital hold auto checkout row"),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.place_hold_form_autocheckout_label),
                        style = TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    // The switch reflects this value; its change handler clears focus first so the
                    // email field stops editing before the selection is stored.
                    val autoCheckoutIsSelected = autoCheckoutSelection.value
                    Switch(
                        checked = autoCheckoutIsSelected,
                        onCheckedChange = {
                            focusManager.clearFocus()
                            autoCheckoutSelection.value = it
                        },
                        colors = SwitchDefaults.colors(
                            checkedTrackColor = colorResource(R.color.success)
                        )
                    )
                }
                Text(
                    text = stringResource(R.string.place_hold_form_autocheckout_message),
                    modifier = Modifier
                        .padding(top = 8.dp),
                    style = TextStyle(
                        color = colorResource(R.color.textSecondary),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Left
                    )
                )
            }

            // Takes any leftover height in the column so the submit button sits at the bottom when
            // the content is shorter than the sheet.
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )

            // Enabled only as the observed submitButtonEnabled says, falling back to
            // defaultSubmitButtonEnabled before the LiveData emits; tapping hands the submit to
            // the view model.
            Button(
                text = stringResource(R.string.place_hold_form_button_submit),
                modifier = Modifier
                    .padding(vertical = 24.dp),
                style = ButtonStyle.FILLED,
                icon = ButtonIcon.SQUARECHECK,
                enabled = submitButtonEnabled.value
            ) {
                // The composable does not change state itself after this call; the view shown next
                // depends on what holdLoadingState becomes.
                placeDigitalHoldViewModel.onSubmitClicked()
            }
        }
    }
}

/**
 * Shared top bar with a tappable label on the left, the screen title centered, and a test tag so
 * each view's button can be found separately.
 */
@Composable
private fun ScaffoldTopBar(
    clickableText: String,
    testTag: String,
    onClick: () -> Unit
) {
    // Resolves InstitutionState from the Koin root scope on each composition; Koin's get throws if
    // no such definition is registered, so the bar relies on that setup. Only the brand color of
    // the current appConfig value is used.
    val appConfig = GlobalContext.get().scopeRegistry.rootScope.get<InstitutionState>().appConfig

    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.backgroundCard))
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // "leading" button string on the left
            ClickableText(
                text = AnnotatedString(clickableText),
                modifier = Modifier
                    .testTag(testTag),
                style = TextStyle(
                    color = appConfig.value.brandColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal
                ),
                onClick = {
                    onClick()
                }
            )

            // Centered between the visible label and its invisible copy; a long title is cut to
            // one line with an ellipsis instead of pushing the buttons aside.
            Text(
                text = stringResource(R.string.place_hold_screen_label),
                modifier = Modifier
                    .weight(1f), // bring to center
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Serif,
                    textAlign = TextAlign.Center
                ))

            // Same text and font size as the left label but fully transparent, so it takes the
            // same width on the right and keeps the weighted title centered on the bar.
            Text(
                text = clickableText,
                style = TextStyle(
                    color = Color.Transparent,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
        // Runs the full bar width beneath the row, separating the bar from the content below.
        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.utilityGray)
        )

    }
}

/**
 * Confirmation view shown once the hold has loaded, with a summary of the title and email and a
 * link to manage holds.
 */
@Composable
private fun SuccessScaffold(
    placeDigitalHoldViewModel: PlaceDigitalHoldViewModel
) {
    val searchResult = placeDigitalHoldViewModel.searchResult.observeAsState()
    // Shows whatever email value the view model holds when this view composes; it is not observed
    // like the search result.
    val email = placeDigitalHoldViewModel.email

    Scaffold(
        topBar = {
            ScaffoldTopBar(
                stringResource(R.string.common_button_done),
                "hold done"
            ) {
                placeDigitalHoldViewModel.onDismiss()
            }
        },
        containerColor = colorResource(R.color.backgroundPrimary)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScrollWithGradient(rememberScrollState())
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .testTag("hold success scaffold"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // mergeDescendants lets accessibility services read the icon, heading and message as
            // one element instead of three.
            Column(
                modifier = Modifier
                    .semantics(mergeDescendants = true) {},
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .padding(top = 24.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // contentDescription is null because the heading next to it already states the
                    // outcome.
                    Image(
                        painter = painterResource(R.drawable.check_circle),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        colorFilter = ColorFilter.tint(colorResource(R.color.textPrimary))
                    )
                    Text(
                        text = stringResource(R.string.place_hold_success_title),
                        modifier = Modifier.padding(start = 8.dp),
                        style = TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                Text(
                    text = stringResource(R.string.place_hold_success_message),
                    modifier = Modifier.padding(top = 8.dp),
                    style = TextStyle(
                        color = colorResource(R.color.textSecondary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Left
                    )
                )
            }

            // Merged as one accessibility element so the section heading and its divider are read
            // together.
            Column (
                modifier = Modifier
                    .semantics(mergeDescendants = true) {},
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Uppercased with Locale.ROOT so the heading's casing does not depend on the
                // device language.
                Text(
                    text = stringResource(R.string.place_hold_success_heading_details).uppercase(Locale.ROOT),
                    modifier = Modifier.padding(top = 24.dp),
                    style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                HorizontalDivider(
                    modifier = Modifier
                        .padding(top = 12.dp),
                    thickness = 1.dp,
                    color = colorResource(R.color.utilityGray)
                )
            }

            // The title row appears only when the search result and its title are non-null; the
            // email row below is always shown.
            searchResult.value?.title?.let { title ->
                SuccessScaffoldRow(
                    title = stringResource(R.string.place_hold_success_label_title),
                    message = title
                )
            }

            SuccessScaffoldRow(
                title = stringResource(R.string.place_hold_success_label_email),
                message = email.value
            )

            // Pushes the manage button to the bottom when the summary is shorter than the
            // available height.
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )

            Button(
                text = stringResource(R.string.place_hold_success_button_manage),
                modifier = Modifier.padding(vertical = 24.dp),
                style = ButtonStyle.FILLED,
                icon = ButtonIcon.USER
            ) {
                // Leaves navigation to the view model; this view only reports the tap.
                placeDigitalHoldViewModel.manageHoldsClick()
            }
        }
    }
}

/**
 * One labeled value in the summary: a secondary-colored label, the value in semibold just below,
 * and a divider under both.
 */
@Composable
private fun SuccessScaffoldRow(
    title: String,
    message: String
) {
    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(top = 8.dp),
            style = TextStyle(
                color = colorResource(R.color.textSecondary),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )
        )
        Text(
            text = message,
            modifier = Modifier.padding(top = 2.dp),
            style = TextStyle(
                color = colorResource(R.color.textPrimary),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
        HorizontalDivider(
            modifier = Modifier
                .padding(top = 8.dp),
            thickness = 1.dp,
            color = colorResource(R.color.utilityGray)
        )
    }
}

/**
 * Failure view for the Error state; both the top bar and the return button dismiss through
 * onDismiss, and nothing here offers a retry.
 */
@Composable
private fun FailureScaffold(
    placeDigitalHoldViewModel: PlaceDigitalHoldViewModel
) {
    Scaffold(
        topBar = {
            ScaffoldTopBar(
                stringResource(R.string.common_button_done),
                "hold done",
            ) {
                placeDigitalHoldViewModel.onDismiss()
            }
        },
        containerColor = colorResource(R.color.backgroundPrimary)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScrollWithGradient(rememberScrollState())
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .testTag("hold failure scaffold"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Merged so the failure icon and heading are announced as one accessibility element.
            Row(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .semantics(mergeDescendants = true) {},
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Decorative icon tinted with the danger color; the heading beside it carries the
                // meaning, so no description is set.
                Image(
                    painter = painterResource(R.drawable.x_circle),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    colorFilter = ColorFilter.tint(colorResource(R.color.danger))
                )
                Text(
                    text = stringResource(R.string.place_hold_failure_title),
                    modifier = Modifier.padding(start = 8.dp),
                    style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            Text(
                text = stringResource(R.string.place_hold_failure_message),
                modifier = Modifier.padding(top = 8.dp),
                style = TextStyle(
                    color = colorResource(R.color.textSecondary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Left
                )
            )

            // Keeps the return button at the bottom of the view when the message is short.
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )

            Button(
                text = stringResource(R.string.place_hold_failure_button_return),
                modifier = Modifier.padding(vertical = 24.dp),
                style = ButtonStyle.FILLED,
                icon = ButtonIcon.FLIPBACKWARD
            ) {
                // Same action as the top bar's button, giving the user two ways to leave the
                // failed hold attempt.
                placeDigitalHoldViewModel.onDismiss()
            }
        }
    }
}
