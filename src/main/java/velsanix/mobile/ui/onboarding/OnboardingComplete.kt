/*
 * Fills the screen with a single loader, centred both ways and given the onboarding view model's
 * default patron colour.
 */
package velsanix.mobile.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.viewmodel.onboarding.OnboardingViewModel

@Composable
fun OnboardingComplete(onboardingViewModel: OnboardingViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("Onboarding Complete Container"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The loader is the column's only child, so the centring settings place it in the middle
        // of the screen.
        LibraryLoader(onboardingViewModel.defaultPatronColor)
    }
}
