/*
 * Shows a warning notice row with a try-again button after a holds load has failed. The
 * constructor flag picks one of two variants. It sets the message, the retry action and the
 * test-tag word together, so the text, the action and the tag always match.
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

class HoldsFailureNotice(
    private val digitalHoldsFailed: Boolean,
    private val titlesViewModel: TitlesViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val testTag: String
        val message: String
        val onClick: () -> Unit
        // True selects the digital variant and false the physical one. There is no branch for
        // neither having failed, so one notice is always drawn.
        if (digitalHoldsFailed) {
            message = stringResource(R.string.titles_message_digital_holds_error)
            onClick = RetryDigitalHoldsAction(titlesViewModel)
            testTag = "digital"
        } else {
            message = stringResource(R.string.titles_message_physical_holds_error)
            onClick = RetryPhysicalHoldsAction(titlesViewModel)
            testTag = "physical"
        }
        NoticeRow(
            status = NoticeRowStatus.WARNING,
            label = message,
            modifier = Modifier
                .padding(bottom = 24.dp)
                .testTag("titles $testTag holds failure notice"),
            buttonText = stringResource(R.string.titles_button_try_again),
            buttonIcon = Icons.Outlined.Info,
            onButtonClick = onClick
        )
    }
}
