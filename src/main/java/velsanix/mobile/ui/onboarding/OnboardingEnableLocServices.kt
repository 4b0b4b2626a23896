/*
 * Shows one onboarding page that asks for precise location permission: a centered, scrollable
 * column with a tinted GPS icon, a title and subtitle, and a continue button. The Accompanist
 * permission state is created here and shared two ways: its result callback notifies the view
 * model, and the button hands the same state to the view model, which decides what happens on
 * continue. The page index is used only to build a test tag.
 */
package velsanix.mobile.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.permissions.rememberPermissionState
import velsanix.mobile.R
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.viewmodel.onboarding.OnboardingViewModel

@Composable
fun OnboardingEnableLocServices(onboardingViewModel: OnboardingViewModel, page: Int) {
    val appConfig = onboardingViewModel.appConfig
    // The callback ignores the granted flag it receives and always calls the view model, so the
    // view model must read the current permission status itself.
    val locationPermissionState = rememberPermissionState("android.permission.ACCESS_FINE_LOCATION") {
        onboardingViewModel.onLocationPermissionChange()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp)
            .testTag("Onboarding Page ${page + 1} Container")
            .verticalScrollWithGradient(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Together with the 0.75 spacer below, this splits the leftover height about 42% above and
        // 58% below, so the content block sits slightly above center.
        Spacer(Modifier.weight(0.55f, true))
        // Merging descendants makes accessibility services read the title and subtitle as one
        // node; the icon has a null content description, so it adds nothing.
        Column(
            modifier = Modifier.semantics(mergeDescendants = true) {},
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                modifier = Modifier.size(64.dp),
                painter = painterResource(R.drawable.gps_icon),
                contentDescription = null,
                colorFilter = ColorFilter.tint(appConfig.value.brandColor)
            )
            Text(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .padding(horizontal = 8.dp)
                    .testTag("location services title"),
                text = stringResource(R.string.onboarding_step_location_primary),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 22.sp,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold
                )
            )
            Text(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .padding(horizontal = 8.dp)
                    .testTag("location services subtitle"),
                text = stringResource(R.string.onboarding_step_location_secondary),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Normal
                )
            )
        }
        Spacer(Modifier.weight(0.75f, true))
        Button(
            text = stringResource(R.string.common_button_continue),
            style = ButtonStyle.FILLED
        ) {
            // The view model receives the permission state so it can check the status or launch
            // the system request.
            onboardingViewModel.onLocationContinueClick(locationPermissionState)
        }
        // The bottom padding keeps a 48dp gap under the button.
        Spacer(Modifier.padding(bottom = 48.dp))
    }
}
