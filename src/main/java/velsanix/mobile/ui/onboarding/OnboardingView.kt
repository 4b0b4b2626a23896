/*
 * Shows onboarding in a full-screen column: once the view model's finished flag is true it shows
 * the completion screen, and otherwise it shows a horizontal pager that follows the view model's
 * page state, with page 0 as the welcome screen and page 1 as the location services screen.
 */
package velsanix.mobile.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import velsanix.mobile.viewmodel.onboarding.OnboardingViewModel

@Composable
fun OnboardingView(onboardingViewModel: OnboardingViewModel){
    // The view model owns both the pager position and the finished flag.
    val pageState = onboardingViewModel.pageState
    val onboardingFinished = onboardingViewModel.onboardingFinished

    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("onboarding container"),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When the flag is true, the pager is not composed at all.
        if(onboardingFinished.value){
            OnboardingComplete(onboardingViewModel)
        } else {
            // Pages are advanced by the view model, not by swiping
            HorizontalPager(
                state = pageState,
                contentPadding = PaddingValues(),
                verticalAlignment = Alignment.CenterVertically,
                userScrollEnabled = false
            ) { page ->
                when (page) {
                    // The when has no else branch, so any page index other than 0 or 1 renders
                    // nothing.
                    0 -> OnboardingWelcome(onboardingViewModel, page)
                    1 -> OnboardingEnableLocServices(onboardingViewModel, page)
                }
            }
        }
    }
}
