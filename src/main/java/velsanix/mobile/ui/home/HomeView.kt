/*
 * Composes the home screen from two view models: it takes the logo from ProfileViewModel, and the
 * config, login state, patron info and expired-session flag from HomeViewModel. A scrolling,
 * centered column shows the logo and a greeting with the library name. It then shows either the
 * patron's display name or a login card, followed by action and library cards. An account summary
 * card appears only when logged in. Each child card receives the same HomeViewModel. After the
 * column, an alert dialog is emitted while the expired-session flag is true.
 */
package velsanix.mobile.ui.home

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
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
import velsanix.mobile.androidwrappers.getBitmap
import velsanix.mobile.ui.composables.Dialog
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.home.HomeViewModel
import velsanix.mobile.viewmodel.profile.ProfileViewModel

@Composable
fun HomeView(
  profileViewModel: ProfileViewModel,
  homeViewModel: HomeViewModel
) {
  val applicationLogo = profileViewModel.applicationLogo
  val appConfig = homeViewModel.appConfig
  val isLoggedIn = homeViewModel.isLoggedIn
  val patronInfo = homeViewModel.patronInfo
  // observeAsState yields null until the LiveData emits, and the check below treats that null the
  // same as false.
  val openExpiredSessionSheet = homeViewModel.openExpiredSessionSheet.observeAsState()
  // Resolved here so the semantics lambda can format it into the common screen label description.
  val screenLabel = stringResource(R.string.home_screen_label)

  // Column wrapping the full home screen
  Column(
    modifier = Modifier
      .fillMaxSize()
      .verticalScrollWithGradient(rememberScrollState())
      .background(color = colorResource(id = R.color.backgroundPrimary))
      .background(screenGradient(dp = 289.dp))
      .padding(horizontal = 24.dp)
      .padding(bottom = 32.dp)
      .testTag("home screen")
      .semantics { description(R.string.common_screen_label, screenLabel) },
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // Uses the profile's logo bitmap when one is set; when its value is null, it falls back to the
    // bundled application_logo drawable, asserted non-null with !!. The fixed size of 181 by about
    // 67.4 dp keeps the logo area the same whichever bitmap is shown.
    Image(
      bitmap = applicationLogo.value?.asImageBitmap()
        ?: LocalContext.getBitmap(R.drawable.application_logo)!!.asImageBitmap(),
      contentDescription = null,
      modifier = Modifier
        .padding(top = 40.dp)
        .width(width = 181.dp)
        .height(height = 67.37804.dp)
    )

    // Welcome text to greet patron
    Text(
      text = stringResource(R.string.splash_greeting, appConfig.value.libraryName),
      modifier = Modifier.padding(top = 14.dp),
      style = TextStyle(
        color = colorResource(id = R.color.textPrimary),
        fontSize = 17.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
        lineHeight = 22.sp
      )
    )

    // If patron is logged in display patron's display name else
    // display the login card.
    if (isLoggedIn.value) {
      // If patronInfo is null or its display name is null, orEmpty renders an empty string rather
      // than failing.
      Text(
        text = patronInfo.value?.displayName.orEmpty(),
        modifier = Modifier.padding(top = 4.dp),
        style = TextStyle(
          color = colorResource(id = R.color.textPrimary),
          fontSize = 20.sp,
          fontWeight = FontWeight.ExtraBold,
          fontFamily = FontFamily.Serif,
          textAlign = TextAlign.Center
        )
      )
    } else {
      HomeLoginCard(homeViewModel = homeViewModel)
    }

    // Card for displaying main actions user can perform.
    HomeActionCard(homeViewModel = homeViewModel)

    // Card for the library
    HomeLibraryCard(homeViewModel = homeViewModel)

    // Card for showing patron's account summary
    if (isLoggedIn.value) HomeAccountSummaryCard(homeViewModel = homeViewModel)
  }
  // Post session expiration alert dialog
  if (openExpiredSessionSheet.value == true) {
    // This is emitted after the column rather than inside its scrolling content. Confirming hands
    // closing to the view model, and the dialog keeps showing while the observed flag stays true.
    Dialog(
      title = stringResource(R.string.login_session_expired_alert_title),
      text = stringResource(R.string.login_session_expired_alert_message),
      confirmButtonText = stringResource(R.string.common_button_ok),
      onConfirm = { homeViewModel.closeExpiredSessionDialog() }
    )
  }
}
