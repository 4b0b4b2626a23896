/*
 * Shows the home-screen card that asks a signed-out user to log in, drawn as a raised surface
 * whose outline comes from HomeLoginCardShape. Button clicks go to HomeViewModel, which decides
 * what happens next. The view model's appConfig controls whether the create-account button
 * appears.
 */
package velsanix.mobile.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.viewmodel.home.HomeViewModel

@Composable
fun HomeLoginCard(
    homeViewModel: HomeViewModel,
) {
    // This is a delegated state read, so a change to appConfig recomposes the card and can add or
    // remove the create-account button.
    val appConfig by homeViewModel.appConfig

    // The 40dp top padding leaves space above the surface. The shape's 25dp semi-circle rises
    // above the body's top edge but stays inside the surface bounds.
    Surface(
        modifier = Modifier
            .padding(top = 40.dp)
            .testTag("home login card"),
        shape = HomeLoginCardShape(
            cornerRadius = 10.dp,
            semiCircleRadius = 25.dp
        ),
        color = colorResource(R.color.backgroundCard),
        shadowElevation = 4.dp,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp)
                .semantics {
                    // Gives the whole column one accessibility description, taken from a string
                    // resource through the project's description helper.
                    description(R.string.home_card_login_accessibility_label)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon is decorative, so it has no content description and the column's label
            // covers it.
            Image(
                painter = painterResource(R.drawable.user_circle),
                contentDescription = null,
                modifier = Modifier.padding(8.dp)
            )

            Text(
                text = stringResource(R.string.home_header_login),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Serif,
                    textAlign = TextAlign.Center
                )
            )

            // This is the primary action: the filled login button asks the view model to open the
            // login sheet.
            Button(
                text = stringResource(R.string.common_button_login),
                modifier = Modifier.padding(top = 22.dp),
                style = ButtonStyle.FILLED,
                icon = ButtonIcon.LOGIN,
                onClick = { homeViewModel.openLoginSheet() }
            )

            // Shown only when the app configuration allows account creation. It passes no style,
            // so its look is whatever Button uses by default.
            if (appConfig.allowCreateAccount) {
                Button(
                    text = stringResource(R.string.common_button_create_account),
                    modifier = Modifier.padding(top = 16.dp),
                    icon = ButtonIcon.CREATEACCOUNT,
                    onClick = { homeViewModel.onCreateAccountClick() }
                )
            }
        }
    }
}
