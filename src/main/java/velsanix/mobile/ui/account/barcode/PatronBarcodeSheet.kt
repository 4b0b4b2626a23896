/*
 * Shows a full-screen patron barcode sheet with the patron's display name, barcode number, a
 * barcode image on a white strip, and a close button. Patron data and the barcode painter come
 * from two delegated state values on the view model, and the brand colour comes from institution
 * config fetched through Koin. Compose recomposes whenever any of these values changes. The close
 * button hands control back to the view model through closeSheet.
 */
package velsanix.mobile.ui.account.barcode

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.koin.core.context.GlobalContext

import velsanix.mobile.R
import velsanix.mobile.model.PatronInfo
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.ElevatedOutlinedIconButton
import velsanix.mobile.viewmodel.account.PatronBarcodeViewModel

@Composable
fun PatronBarcodeSheet(
    patronBarcodeViewModel: PatronBarcodeViewModel
) {
    // Resolved from Koin's global context rather than passed in, so Koin must already be started
    // with an InstitutionState definition, or get throws at composition time.
    val appConfig: AppConfig by GlobalContext.get().get<InstitutionState>().appConfig

    // While this is null, both text lines render an empty string instead of failing.
    val patron: PatronInfo? by patronBarcodeViewModel.patronInfo

    // While this is null, the white strip still takes its 80dp height but stays blank.
    val barcodePainter: Painter? by patronBarcodeViewModel.barcodePainter

    Column(
        modifier = Modifier
            .background(colorResource(R.color.backgroundPrimary))
            .fillMaxSize()
            .testTag("patron barcode sheet"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.padding(top = 60.dp),
            text = patron?.displayName ?: "",
            style = TextStyle(
                color =  colorResource(R.color.textPrimary),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        )
        Text(
            modifier = Modifier.padding(top = 4.dp),
            text = patron?.barcode ?: "",
            style = TextStyle(
                color = colorResource(R.color.textPrimary),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )
        // Modifier order matters: the top padding comes before the background, so the 40dp gap
        // keeps the sheet colour. The horizontal padding comes after the background, so the image
        // sits 16dp inside the full-width white strip.
        Row(
            modifier = Modifier
                .padding(top = 40.dp)
                .background(Color.White)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(80.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            barcodePainter?.let {
                // FillBounds ignores the painter's aspect ratio and stretches it to the full
                // strip, for example the full width minus 32dp by 80dp high.
                Image(
                    modifier = Modifier.fillMaxSize(),
                    painter = it,
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds
                )
            }
        }
        // A weight of 1f takes all leftover column height, which pushes the close button toward
        // the bottom edge, 120dp above it.
        Spacer(modifier = Modifier.weight(1f))
        ElevatedOutlinedIconButton(
            onClick = {
                patronBarcodeViewModel.closeSheet()
            },
            modifier = Modifier
                .padding(bottom = 120.dp)
                .testTag("patron barcode sheet close"),
            content = { Text("Close") },
            shape = CircleShape,
            colors = IconButtonDefaults.outlinedIconButtonColors(
                containerColor = Color.White,
                contentColor = appConfig.brandColor
            ),
            tonalElevation = 5.dp
        )
    }
}
