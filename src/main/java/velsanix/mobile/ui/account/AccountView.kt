/*
 * Renders the account screen, choosing between the signed-in layout and a signed-out prompt from
 * state held by AccountViewModel. The composable holds no state of its own: it reads the view
 * model's login flag and app config, and routes every tap back to the view model as a call. The
 * signed-out branch shows a centred icon, two text lines and a login button. Below those come an
 * optional policies section, shown only when the config carries a privacy policy URL, and a
 * release and build line.
 */
package velsanix.mobile.ui.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.viewmodel.account.AccountViewModel

@Composable
fun AccountView(
    accountViewModel: AccountViewModel
) {
    // Delegating through `by` reads these as Compose state, so a change to the login flag or the
    // config recomposes this screen and can switch branches.
    val isLoggedIn by accountViewModel.isLoggedIn
    val appConfig by accountViewModel.appConfig

    // When signed in, the whole screen is handed to AccountLoggedInView and nothing below is
    // drawn.
    if (isLoggedIn) {
        AccountLoggedInView(accountViewModel)
    } else {
        // semantics(true) merges the descendants, so accessibility services treat the column's
        // contents as one node rather than as separate items.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .semantics(true) {},
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // A null contentDescription marks the icon as decorative, so screen readers skip it.
            Icon(
                imageVector = Icons.Outlined.AccountCircle,
                contentDescription = null,
                tint = colorResource(R.color.textPrimary),
                modifier = Modifier.size(64.dp)
            )

            Text(
                text = stringResource(R.string.profile_logged_out_primary),
                modifier = Modifier.padding(top = 16.dp),
                style = TextStyle(
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Serif,
                    color = colorResource(R.color.textPrimary),
                    textAlign = TextAlign.Center
                )
            )

            Text(
                text = stringResource(R.string.profile_logged_out_secondary),
                modifier = Modifier.padding(top = 12.dp),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    color = colorResource(R.color.textSecondary),
                    textAlign = TextAlign.Center
                )
            )

            // The button only asks the view model to open the login sheet; this composable does
            // not show the sheet itself.
            Button(
                text = stringResource(R.string.common_button_login),
                modifier = Modifier.padding(top = 24.dp),
                style = ButtonStyle.FILLED,
                icon = ButtonIcon.LOGIN,
                onClick = {
                    accountViewModel.openLoginSheet()
                }
            )

            // When privacyPolicyUrl is null, the heading, divider and link row are all left out,
            // and the release row follows straight after the login button.
            if (appConfig.privacyPolicyUrl != null) {

                // Start alignment left-aligns the heading inside this nested column while the
                // outer column stays centred; the divider and row fill the width, so the column
                // spans the screen.
                Column(
                    modifier = Modifier.padding(top = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Text(
                        text = stringResource(R.string.profile_heading_policies),
                        modifier = Modifier.padding(top = 12.dp),
                        style = TextStyle(
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = colorResource(R.color.textPrimary)
                        )
                    )

                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        thickness = 1.dp,
                        color = colorResource(R.color.utilityGray)
                    )

                    // Modifier order sets the tap target: the top padding comes before clickable
                    // and lies outside the tappable area, while the 6dp vertical padding after it
                    // enlarges the area. The merged Button role makes screen readers announce the
                    // label as one button. The test tag gives UI tests a handle on the row.
                    Row(
                        modifier = Modifier
                            .semantics(true) { role = Role.Button }
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                            .clickable(onClick = {
                                accountViewModel.viewPrivacyPolicy()
                            })
                            .padding(vertical = 6.dp)
                            .testTag("account privacy policy"),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Text(
                            text = stringResource(R.string.profile_item_privacy_policy),
                            style = TextStyle(
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                color = colorResource(R.color.textPrimary)
                            )
                        )

                        // The arrow is decorative, so it has no content description; the row's
                        // text label already names the action.
                        Icon(
                            painter = painterResource(R.drawable.arrow_right),
                            contentDescription = null,
                            tint = colorResource(R.color.actionGray),
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .size(12.dp)
                        )
                    }
                }
            }

            // spacedBy with CenterHorizontally keeps the two labels 8dp apart and centres the pair
            // as a group across the full width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The release value is passed as a format argument, so the resource string must
                // have a matching placeholder for it to appear.
                Text(
                    text = stringResource(R.string.settings_info_release, "202502.00.01"),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Light,
                        color = colorResource(R.color.textPrimary)
                    )
                )

                // The build number is an Int argument, so the settings_info_build resource needs a
                // placeholder that accepts an integer.
                Text(
                    text = stringResource(R.string.settings_info_build, 24),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Light,
                        color = colorResource(R.color.textPrimary)
                    )
                )
            }
        }
    }
}
