/*
 * Shows a warning notice when checkouts fail to load, with a flag choosing between the digital and
 * the physical error message and test tag. Its try-again action passes that same flag back to the
 * view model's getCheckoutsByType.
 */
package velsanix.mobile.ui.titles

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import velsanix.mobile.R
import velsanix.mobile.ui.composables.NoticeRow
import velsanix.mobile.ui.composables.NoticeRowStatus
import velsanix.mobile.viewmodel.titles.TitlesViewModel

/**
 * A composable function for displaying a notice when checkouts fail to load.
 *
 * The notice includes a message and a button to try again.
 */
@Composable
fun AnimatedVisibilityScope.CheckoutsFailureNotice(
    digitalCheckoutsFailed: Boolean,
    titlesViewModel: TitlesViewModel
) {
    // The test tag reads "titles digital checkouts failure notice" when the flag is true, and
    // "physical" replaces "digital" when it is false.
    NoticeRow(
        NoticeRowStatus.WARNING,
        if (digitalCheckoutsFailed) stringResource(R.string.titles_message_digital_checkouts_error)
        else stringResource(R.string.titles_message_physical_checkouts_error),
        modifier = Modifier
            .padding(bottom = 24.dp)
            .testTag("titles " + (if (digitalCheckoutsFailed) "digital" else "physical") + " checkouts failure notice"),
        stringResource(R.string.titles_button_try_again),
        Icons.Outlined.Info
    ) {
        // This passes the same flag that chose the message and tag, so the retry names the same
        // checkout type.
        titlesViewModel.getCheckoutsByType(digitalCheckoutsFailed)
    }
}
