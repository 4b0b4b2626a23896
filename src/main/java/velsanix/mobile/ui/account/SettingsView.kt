/*
 * Renders the account settings screen from an AccountViewModel: a profile section with optional
 * rows and a biometrics switch, an optional policies section, logout and delete-account buttons, a
 * release and build line, and two dialogs. Data flows one way. LiveData from the view model is
 * collected with observeAsState, so each new value recomposes the screen. Every tap is forwarded
 * to a view-model method and never changes local state. Which rows appear depends on flags in
 * appConfig and on whether biometrics are supported, and each dialog appears only while its
 * view-model flag is true.
 */
package velsanix.mobile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.getString
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.viewmodel.account.AccountViewModel

/**
 * Holds no state apart from the observed values, so everything shown is derived from
 * accountViewModel on each recomposition. Tests can drive the screen by changing the view model's
 * LiveData and find rows by their testTag strings.
 */
@Composable
fun SettingsView(accountViewModel: AccountViewModel) {
    // No initial value is given, so this state is null until the LiveData first emits. The
    // biometrics check compares it with true, so null hides the section just as false does.
    val biometricsSupported = accountViewModel.isBiometricsSupported.observeAsState()
    // Seeding with defaultIsBiometricsActive makes this state non-null. That lets the switch read
    // biometricsActive.value directly and lets the row negate it without a null check. Before the
    // first emission the switch shows that default.
    val biometricsActive = accountViewModel.isBiometricsActive.observeAsState(initial = accountViewModel.defaultIsBiometricsActive)
    // Null and false both keep the fingerprint dialog hidden; only an emitted true shows it.
    val fingerprintRegistrationRequested = accountViewModel.requestFingerprintRegistration.observeAsState()
    // Uses the same null-as-false rule, here for the logout failure dialog.
    val logoutFailed = accountViewModel.logoutFailed.observeAsState()
    // appConfig is not observed here; each condition below reads appConfig.value during
    // composition.
    val appConfig = accountViewModel.appConfig

    // The root column fills the screen. The two dialogs are declared after it, outside the column,
    // so they are not laid out as rows of the list.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.backgroundPrimary))
            .padding(horizontal = 24.dp)
    ) {
        // Section headings use 17sp SemiBold and item rows use 15sp Normal.
        Text(
            text = stringResource(R.string.settings_heading_profile),
            modifier = Modifier.padding(top = 16.dp),
            style = TextStyle(
                color = colorResource(R.color.textPrimary),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
        // The 8dp top padding is the divider's gap from the heading text.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            thickness = 1.dp,
            color = colorResource(R.color.utilityGray)
        )

        // This row is shown only when the configuration allows resetting the PIN.
        if (appConfig.value.allowResetPin) {
            // Modifier order sets the tap area. The 16dp top padding comes before clickable, so it
            // is a gap that does not react to taps. The 6dp vertical padding comes after
            // clickable, so it is part of the touch target: the reactive height is the text height
            // plus 12dp.
            Row(
                modifier = Modifier
                    .semantics(mergeDescendants = true) {
                        // Merging descendants and marking the row as a button makes accessibility
                        // services announce the label text as a single button.
                        role = Role.Button
                    }
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .clickable { accountViewModel.onResetPinClick() }
                    .padding(vertical = 6.dp)
                    .testTag("settings reset pin"),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.settings_item_reset_pin),
                    style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
                // The arrow is decorative, so it has no content description; the merged row is
                // announced through its text.
                Icon(
                    painter = painterResource(id = R.drawable.arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(12.dp),
                    tint = colorResource(R.color.actionGray)
                )
            }
        }

        // This row is shown only when linked accounts are enabled in the configuration.
        if (appConfig.value.linkedAccountsEnabled) {
            // Here the button role is given through clickable instead of the semantics block; the
            // padding order matches the reset PIN row.
            Row(
                modifier = Modifier
                    .semantics(mergeDescendants = true) { }
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .clickable(enabled = true, role = Role.Button, onClick = {})
                    .padding(vertical = 6.dp)
                    .testTag("settings manage groups"),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.profile_item_manage_groups),
                    style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
                Icon(
                    painter = painterResource(id = R.drawable.arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(12.dp),
                    tint = colorResource(R.color.actionGray)
                )
            }
        }

        // Compared with true because the state is nullable, so unsupported or not-yet-known
        // support hides the whole block.
        if (biometricsSupported.value == true) {
            // Both paddings come before clickable, so the tap area starts 22dp below the previous
            // item and ends 6dp above the next. A tap anywhere inside, including the explanation
            // text, requests the opposite of the current state; for example, active true sends
            // false.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(vertical = 6.dp)
                    .semantics(mergeDescendants = true) { }
                    .clickable(enabled = true, role = Role.Switch, onClick = { accountViewModel.onBiometricSwitchClick(!biometricsActive.value) }),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.settings_item_biometrics),
                        style = TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    // checked is bound to the view-model value, so a tap does not flip the switch
                    // locally. onCheckedChange passes the requested new state, and the switch
                    // moves only once isBiometricsActive emits it.
                    Switch(
                        checked = biometricsActive.value,
                        onCheckedChange = { accountViewModel.onBiometricSwitchClick(it) },
                        modifier = Modifier
                            .testTag("settings biometric switch")
                            .semantics {
                                // Gives the switch the same string resource as its visible label.
                                description(R.string.settings_item_biometrics)
                                role = Role.Switch
                            },
                        colors = SwitchDefaults.colors(checkedTrackColor = colorResource(R.color.success))
                    )
                }
                // This smaller secondary text sits inside the same clickable column, so tapping it
                // also toggles the setting.
                Text(
                    text = stringResource(R.string.settings_item_biometrics_explanation),
                    style = TextStyle(
                        color = colorResource(R.color.textSecondary),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }

        // The whole policies section, heading included, is omitted when no privacy policy URL is
        // configured. The URL is only tested for null here, never read.
        if (appConfig.value.privacyPolicyUrl != null) {
            Column (
                modifier = Modifier
                    .background(colorResource(R.color.backgroundPrimary))
                    .padding(top = 12.dp),
            ) {
                // This text's 12dp top padding adds to the column's own 12dp, leaving 24dp above
                // the heading.
                Text(
                    text = stringResource(R.string.profile_heading_policies),
                    modifier = Modifier.padding(top = 12.dp),
                    style = TextStyle(
                        color = colorResource(R.color.textPrimary),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    thickness = 1.dp,
                    color = colorResource(R.color.utilityGray)
                )
                // Uses the same modifier order and touch-target layout as the reset PIN row; the
                // tap goes to viewPrivacyPolicy.
                Row(
                    modifier = Modifier
                        .semantics(mergeDescendants = true) {
                            role = Role.Button
                        }
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                        .clickable { accountViewModel.viewPrivacyPolicy() }
                        .padding(vertical = 6.dp)
                        .testTag("settings privacy policy"),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.profile_item_privacy_policy),
                        style = TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.arrow_right),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(12.dp),
                        tint = colorResource(R.color.actionGray)
                    )
                }
            }
        }

        // The logout button is always shown. A failure is reported back through logoutFailed, not
        // through this call.
        Button(
            text = stringResource(R.string.settings_button_logout),
            modifier = Modifier.padding(top = 32.dp),
            style = ButtonStyle.FILLED,
            onClick = { accountViewModel.logout() }
        )

        // The button needs both the create-account flag and a delete URL; if either is missing, it
        // is hidden.
        if (appConfig.value.allowCreateAccount && appConfig.value.deleteAccountUrl != null) {
            Button(
                text = stringResource(R.string.settings_button_delete_account),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .testTag("settings delete account"),
                style = ButtonStyle.BORDERLESS,
                onClick = { accountViewModel.deleteAccount() }
            )
        }

        // Release name and build number of this app version
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 40.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The release text is a literal passed as the format argument of
            // settings_info_release, so it has to be edited here when it changes.
            Text(
                text = stringResource(R.string.settings_info_release, "202502.00.01"),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                )
            )
            // The build number is likewise a literal integer argument to settings_info_build.
            Text(
                text = stringResource(R.string.settings_info_build, 24),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light
                )
            )
        }
    }

    // The dialog is composed for as long as the view model keeps this flag true.
    if (fingerprintRegistrationRequested.value == true) {
        // The subtitle resource is a format string, and String.format inserts the app name into it
        // using the default locale.
        val subtitleString = String.format(stringResource(R.string.biometric_register_fingerprint_alert_subtitle), stringResource(R.string.app_name))

        // The dismiss callback and the skip button both call denyRegisterBiometricsOnDevice. Every
        // exit except the settings button therefore counts as declining registration.
        Dialog(
            title = stringResource(R.string.biometric_register_fingerprint_alert_title),
            text = subtitleString,
            testTag = "Biometrics Not Found Dialog",
            confirmButtonText = LocalContext.getString(R.string.biometric_register_fingerprint_alert_button_settings),
            denyButtonText = LocalContext.getString(R.string.biometric_register_fingerprint_alert_button_skip),
            onConfirm = { accountViewModel.navigateToBiometricsRegistration() },
            onDismiss = { accountViewModel.denyRegisterBiometricsOnDevice() },
            onDeny = { accountViewModel.denyRegisterBiometricsOnDevice() }
        )
    }

    // Shown while logoutFailed is true. No deny button is passed, so only a confirm button is
    // offered.
    if (logoutFailed.value == true) {
        // Confirm and dismiss both call closeLogoutFailedDialog, so both ways of closing have the
        // same effect.
        Dialog(
            title = stringResource(R.string.settings_logout_failure_alert_title),
            text = stringResource(R.string.settings_logout_failure_alert_message),
            testTag = "logout error dialog",
            confirmButtonText = stringResource(R.string.common_button_ok),
            onConfirm = { accountViewModel.closeLogoutFailedDialog() },
            onDismiss = { accountViewModel.closeLogoutFailedDialog() }
        )
    }
}
