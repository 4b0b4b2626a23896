/*
 * Draws the login screen from the state held by LoginViewModel and sends every user action back to
 * it. LiveData fields are collected with observeAsState, so each new emission recomposes the form.
 * The credentials and app config are read through .value during composition. The appConfig flags
 * decide whether the PIN field and the create-account, barcode and reset-PIN buttons appear at
 * all. Validation, login requests and the keyboard-close signal all come from the view model; the
 * form only reflects them.
 */
package velsanix.mobile.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.LaunchedEffect
import velsanix.mobile.R
import velsanix.mobile.ui.composables.BasicTextInput
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.viewmodel.login.LoginButtonState
import velsanix.mobile.viewmodel.login.LoginViewModel

// Composable
@Composable
fun LoginForm(loginViewModel: LoginViewModel) {

    // Setup Keyboard Controller
    val focusManager = LocalFocusManager.current
    // This is nullable when no software keyboard controller is available, which is why the effect
    // at the bottom uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Fetch live data
    val loginCredentials = loginViewModel.loginCredentials
    // Each observeAsState call gets the view model's default, so the first frame has a value
    // before the LiveData emits.
    val loginButtonState by loginViewModel.loginButtonState.observeAsState(loginViewModel.defaultLoginButtonState)
    val borrowNumberErrorMessage by loginViewModel.borrowNumberErrorMessage.observeAsState(loginViewModel.defaultBorrowNumberErrorMessage)
    val pinErrorMessage by loginViewModel.pinErrorMessage.observeAsState(loginViewModel.defaultPinErrorMessage)
    val errorLabelPrimaryMessage by loginViewModel.errorLabelPrimaryMessage.observeAsState(loginViewModel.defaultErrorLabelPrimaryMessage)
    val errorLabelSecondaryMessage by loginViewModel.errorLabelSecondaryMessage.observeAsState(loginViewModel.defaultErrorLabelSecondaryMessage)
    // No initial value is given here, so this is null until the first emission; the effect below
    // treats null like false.
    val closeKeyboard by loginViewModel.closeKeyboard.observeAsState()
    // The requirePin, allowCreateAccount, barcodeLogin and allowResetPin flags read from this
    // decide which inputs and buttons are composed.
    val appConfig = loginViewModel.appConfig

    // END SETUP

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScrollWithGradient(rememberScrollState())
            .background(Color.White)
            .testTag("login form"),
        horizontalAlignment = Alignment.CenterHorizontally) {

        // The banner appears when either message is non-empty. For example, an empty primary
        // message with a non-empty secondary one still shows the banner, with an empty bold line
        // above the detail text.
        if (errorLabelPrimaryMessage.isNotEmpty() || errorLabelSecondaryMessage.isNotEmpty()) {
            // mergeDescendants makes accessibility services read both texts as one node. The icon
            // adds nothing to that node because its contentDescription is null.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 24.dp, bottom = 24.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(colorResource(R.color.danger))
                    .testTag("login error label")
                    .semantics(mergeDescendants = true) {  },
                contentAlignment = Alignment.TopStart)  {

                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically) {


                    Image(painter = painterResource(R.drawable.alert_triangle),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(vertical = 12.dp)
                            .size(41.dp))

                    // weight(1f) gives the text column the width left over after the 41dp icon, so
                    // long messages wrap instead of pushing the icon off the row.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 8.dp, top = 12.dp, bottom = 12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {


                        Text(
                            text = errorLabelPrimaryMessage,
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                        Text(
                            text = errorLabelSecondaryMessage,
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 12.sp
                            )
                        )
                    }

                }

            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // onDone and onNext both call onBorrowNumberAction, because only one of them is
            // active. The IME action is Next when a PIN field follows and Done when this is the
            // last field.
            BasicTextInput(value = loginCredentials.value.borrowerNumber,
                label = stringResource(R.string.login_field_borrow_number_prompt),
                errorMessage = borrowNumberErrorMessage,
                keyboardActions = KeyboardActions(onDone = { loginViewModel.onBorrowNumberAction(focusManager) },
                    onNext = { loginViewModel.onBorrowNumberAction(focusManager) }),
                keyboardOptions = KeyboardOptions(imeAction =  if (appConfig.value.requirePin) ImeAction.Next else ImeAction.Done),
                onValueChange = { loginViewModel.onBorrowNumberUpdate(it) })

            // When requirePin is false, no PIN field is shown and the borrower number field ends
            // input with Done.
            if (appConfig.value.requirePin) {
                // The PIN field registers only onDone, matching its ImeAction.Done; the view
                // model's onPinAction receives the focus manager.
                BasicTextInput(
                    value = loginCredentials.value.borrowerPin,
                    label = stringResource(R.string.login_field_pin_prompt),
                    isShowHideInput = true,
                    errorMessage = pinErrorMessage,
                    keyboardActions = KeyboardActions(onDone = { loginViewModel.onPinAction(focusManager) }),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    onValueChange = {
                        loginViewModel.onPinUpdate(it)
                    })
            }

        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 8.dp, end = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {

            // While loading, the login button is replaced by one with an empty label and a loading
            // icon, and no onClick is passed.
            if (loginButtonState == LoginButtonState.LOADING){
                Button(text = "",
                    icon = ButtonIcon.LOADING,
                    style = ButtonStyle.FILLED)
            }
            else {
                // The button is enabled only in the ENABLED state, so any other state that is not
                // LOADING shows it disabled.
                Button(text = stringResource(R.string.common_button_login),
                    icon = ButtonIcon.LOGIN,
                    style = ButtonStyle.FILLED,
                    enabled = loginButtonState == LoginButtonState.ENABLED,
                    onClick = { loginViewModel.onLoginRequest() })

            }

            // Each optional button below is gated by its own appConfig flag and just forwards its
            // click to the matching view model method.
            if (appConfig.value.allowCreateAccount) {
                Button(text = stringResource(R.string.common_button_create_account),
                    icon = ButtonIcon.CREATEACCOUNT,
                    onClick = { loginViewModel.onCreateAccountClick() })
            }

            if (appConfig.value.barcodeLogin) {
                Button(text = stringResource(R.string.login_button_barcode),
                    icon = ButtonIcon.BARCODE,
                    onClick = { loginViewModel.onBarcodeLoginRequest() })
            }

            // The reset-PIN action uses the borderless style with no icon, which sets it apart
            // from the filled login button.
            if (appConfig.value.allowResetPin) {
                Button(text = stringResource(R.string.login_button_reset_pin),
                    style = ButtonStyle.BORDERLESS,
                    icon = null,
                    onClick = { loginViewModel.onResetPinClick() })
            }
        }
    }

    // hide keyboard if instructed in viewModel.
    LaunchedEffect(closeKeyboard) {
        // The LaunchedEffect is keyed on closeKeyboard, so it reruns only when the value changes.
        // A switch from false or null to true hides the keyboard once, and a repeated true
        // emission does not rerun it. The explicit == true check is needed because the value is a
        // nullable Boolean.
        if (closeKeyboard == true)  {
            keyboardController?.hide()
        }
    }
}
