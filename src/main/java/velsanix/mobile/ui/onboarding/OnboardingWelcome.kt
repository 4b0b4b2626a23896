/*
 * Renders the opening onboarding page: a logo, a welcome title naming the configured library and a
 * subtitle, then a login button and, only when the configuration allows guests, a guest button.
 * Logo, configuration and login status are read from the view model, and button taps go back to
 * it. When the login flag reads true, the view model's logged-in handler is called. The weighted
 * spacers, 0.55 above and 0.75 below, split the leftover height so the header sits a little above
 * the middle.
 */
package velsanix.mobile.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.getBitmap
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.viewmodel.onboarding.OnboardingViewModel

/**
 * Shows a welcome message with a login button and, if guest users are allowed,
 * a continue-as-guest button.
 */
@Composable
fun OnboardingWelcome(
    onboardingViewModel: OnboardingViewModel,
    page: Int,
) {
    // This scope is tied to this composable's time in composition, so any work the guest and
    // logged-in handlers launch in it is cancelled when the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val appLogo = onboardingViewModel.appLogo
    val appConfig = onboardingViewModel.appConfig
    val isLoggedIn = onboardingViewModel.isLoggedIn

    //main content
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = 24.dp
            )
            .testTag("Onboarding Page ${page + 1} Container")
            .verticalScrollWithGradient(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        //top
        Spacer(Modifier.weight(0.55f))
        // Logo & title
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Uses the view model's logo when one is set, otherwise the bundled application logo
            // drawable. The !! throws if that bitmap comes back null. With no content description,
            // the merged group is announced through its two texts.
            Image(
                bitmap = (appLogo.value ?: LocalContext.getBitmap(R.drawable.application_logo)!!).asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .width(181.dp)
                    .height(64.dp),
            )
            // The title string takes the configured library name as its format argument. The test
            // tag lets UI tests find it.
            Text(
                text = stringResource(R.string.onboarding_step_welcome_primary, appConfig.value.libraryName),
                modifier = Modifier
                    .padding(top = 24.dp)
                    .padding(horizontal = 8.dp)
                    .testTag("onboarding welcome title"),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            )
            // The subtitle uses smaller, normal-weight secondary text under the bold title.
            Text(
                text = stringResource(R.string.onboarding_step_welcome_secondary),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .padding(horizontal = 8.dp)
                    .testTag("onboarding welcome subtitle"),
                style = TextStyle(
                    color = colorResource(R.color.textSecondary),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            )
        }

        //bottom
        Spacer(Modifier.weight(0.75f))
        // Log in button
        Button(
            stringResource(R.string.common_button_login),
            modifier = Modifier.padding(bottom = 16.dp),
            style = ButtonStyle.FILLED,
            icon = ButtonIcon.LOGIN
        ) {
            // Login is handed to the view model without a scope, unlike the guest action.
            onboardingViewModel.onLoginButtonClick()
        }
        // The guest button is drawn only when the configuration's allowGuestUsers is true.
        // Otherwise only the login button shows.
        if (appConfig.value.allowGuestUsers) {
            // Guest access is enabled
            Button(
                stringResource(R.string.onboarding_button_guest)
            ) {
                // The composable's scope is passed so the view model can launch the guest flow in
                // it.
                onboardingViewModel.onContinueAsGuestClick(coroutineScope)
            }
        }
        // This adds 48dp of empty space after the last button at the bottom of the scroll content.
        Spacer(Modifier.padding(bottom = 48.dp))
    }
    // Notify the view model once the user has logged in
    LaunchedEffect(isLoggedIn.value){
        // The effect restarts each time the flag's value changes, so this check runs the handler
        // only on true. For example, a flag that starts false does nothing, and when it turns true
        // the effect restarts and calls the handler once.
        if(isLoggedIn.value) {
            // The remembered scope is passed rather than the effect's own, so launched work does
            // not stop when the effect restarts.
            onboardingViewModel.userLoggedIn(coroutineScope)
        }
    }
}
