/*
 * Draws the splash screen as a white, full-screen column that centres the application logo above a
 * one-line greeting. Both values come from the given ProfileViewModel. The logo falls back to a
 * bundled drawable when the view model holds no bitmap, and the greeting is a formatted string
 * resource.
 */
package velsanix.mobile.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.getBitmap
import velsanix.mobile.viewmodel.profile.ProfileViewModel

@Composable
fun Splash(profileViewModel: ProfileViewModel) {

    // The logo is read through .value inside the Column, so the null check below picks the bundled
    // drawable whenever no logo is set.
    val logo = profileViewModel.applicationLogo

    val libraryName = profileViewModel.libraryName

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fall back to the bundled logo when the view model has none
        val image = logo.value?.asImageBitmap() ?: LocalContext.getBitmap(
            R.drawable.application_logo
        )!!.asImageBitmap()
        // The box is fixed in dp for both the fetched and the bundled logo, so either bitmap is
        // scaled into the same area. The !! above means a null result from getBitmap throws rather
        // than drawing nothing.
        Image(bitmap = image, contentDescription = null, modifier = Modifier.size(181.dp, 67.37804f.dp))
        // libraryName is supplied as the format argument of splash_greeting, and the text is
        // centred 20 dp below the logo.
        Text(
            text = stringResource(id = R.string.splash_greeting, libraryName),
            modifier = Modifier.padding(top = 20.dp),
            style = TextStyle(
                color = colorResource(id = R.color.textPrimary),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Normal,
                fontSize = 17.sp,
            )
        )
    }
}
