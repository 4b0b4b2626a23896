/*
 * Shows the library list screen and switches between an error view, a loading view and a scrolling
 * list of library cards, based on LiveData from LibraryViewModel. The screen asks for fine
 * location permission once when it first appears and passes the user's answer back to the view
 * model. After that, the error flag and the results decide what is drawn on each recomposition.
 * The error view takes priority over the results. Card clicks and direction taps are handed back
 * to the view model along with the library item.
 */
package velsanix.mobile.ui.library

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import velsanix.mobile.R
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.LazyColumnGradient
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.viewmodel.library.LibraryViewModel

/**
 * Composable for Library List
 * @param libraryViewModel ViewModel supplying the library data
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun LibraryList(
        libraryViewModel: LibraryViewModel
)
{

  // The permission state is remembered across recompositions, and its callback forwards the user's
  // grant or denial to the view model so it can react to the answer.
  val locationPermissionState =
          rememberPermissionState("android.permission.ACCESS_FINE_LOCATION") { isGranted ->
            libraryViewModel.onPermissionChange(permissionGiven = isGranted)
          }

  // observeAsState yields null until the LiveData emits, and that null is what keeps the loader on
  // screen.
  val libraryResults by libraryViewModel.libraryResults.observeAsState()

  // A missing value counts as no error, so before the first emission the screen falls through to
  // the loader or the list.
  val errorLoadingLibraries = libraryViewModel.errorLoadingLibraries.observeAsState().value ?: false

  val appConfiguration = libraryViewModel.appConfig

  // Keying on Unit runs this once when the screen enters composition, not on every recomposition,
  // so the permission prompt is not repeated.
  LaunchedEffect(Unit) { libraryViewModel.requestLocationPermission(locationPermissionState) }

  if (errorLoadingLibraries) {
    Column(
            modifier =
                    Modifier.fillMaxSize()
                            .padding(horizontal = 24.dp, vertical = 0.dp)
                            .testTag("library list error"),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Image(painter = painterResource(R.drawable.face_frown), contentDescription = null)

      Text(
              text = stringResource(id = R.string.library_results_error_primary),
              modifier = Modifier.padding(top = 16.dp),
              style =
                      TextStyle(
                              color = colorResource(R.color.textPrimary),
                              fontSize = 22.sp,
                              fontWeight = FontWeight.Bold,
                              textAlign = TextAlign.Center
                      )
      )

      Text(
              text = stringResource(id = R.string.library_results_error_secondary),
              modifier = Modifier.padding(top = 8.dp),
              style =
                      TextStyle(
                              color = colorResource(R.color.textSecondary),
                              fontSize = 16.sp,
                              fontWeight = FontWeight.Normal,
                              textAlign = TextAlign.Center
                      )
      )

      // The error view stays visible until errorLoadingLibraries emits false, so a retry only
      // clears it if getLocalLibraries updates that flag.
      Button(
              modifier = Modifier.padding(top = 24.dp).testTag("library error reload"),
              text = stringResource(id = R.string.common_button_refresh),
              style = ButtonStyle.FILLED,
              onClick = { libraryViewModel.getLocalLibraries() }
      )
    }
  } else {
    when {
      // null is checked before empty so the loader shows until results arrive
      libraryResults == null -> {
        // No results yet, show loading screen
        Box(
                modifier = Modifier.fillMaxSize().testTag("library list loader"),
                contentAlignment = Alignment.Center
        ) { LibraryLoader() }
      }

      // Null is already handled above, so this branch is reached only for an empty list, and
      // nothing is drawn.
      libraryResults.isNullOrEmpty() -> {
        // Todo: Show empty state
      }

      else -> {
        // Display column with library cards
        LazyColumnGradient(
                modifier =
                        Modifier.fillMaxSize()
                                .background(colorResource(R.color.backgroundPrimary))
                                .testTag("library list column"),
        ) {
          // libraryResults is a delegated property, so Kotlin cannot smart-cast it to non-null
          // here, and the elvis operator supplies the non-null list that items needs.
          items(libraryResults ?: emptyList()) {
            // The brand color is read from appConfiguration when each card composes, and each
            // click lambda passes that card's own library item to the view model.
            LibraryListCard(
                    it,
                    brandColor = appConfiguration.value.brandColor,
                    showSocialMediaLinks = false,
                    onRowClick = { libraryViewModel.onLibraryRowClick(it) },
                    onDirectionClick = { libraryViewModel.onLibraryDirectionClick(it) },
                    openApp = { _, _ -> }
            )
          }
        }
      }
    }
  }
}
