/*
 * Draws a patron's digital library card and lets the user expand its barcode. Institution config
 * comes from Koin's global container, and patron info, logo and barcode painter come from the
 * AccountViewModel, each read through `.value`. The card has a brand-colored top 60%, a white
 * lower part and a shimmer bitmap over both, with the name, barcode text, barcode image and logo
 * stacked on it. A LaunchedEffect keyed on patron info asks the view model to build the barcode
 * painter. Once that painter holds a value, the image appears, along with an expand button that
 * calls expandBarcode.
 */
package velsanix.mobile.ui.account.barcode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.getDrawable
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.ElevatedOutlinedIconButton
import velsanix.mobile.viewmodel.account.AccountViewModel

@Composable
fun PatronBarcodeCard(accountViewModel: AccountViewModel) {

    // This is resolved from Koin's global container on every composition rather than passed in, so
    // an InstitutionState definition must be registered before this composable runs, or Koin's get
    // throws.
    val institutionState = GlobalContext.get().get<InstitutionState>()

    val config = institutionState.appConfig

    // This may be null. The draw block guards it with safe calls, so the card still draws, just
    // without the shimmer.
    val shimmerDrawable = LocalContext.getDrawable(R.drawable.barcode_shimmer)

    val patronInfo = accountViewModel.patronInfo

    val logo = accountViewModel.institutionLogo


    val barcodePainter = accountViewModel.barcodePainter


    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp)
            .testTag("patron barcode card")
    ) {
        // The bottom-center alignment and the 8dp top and horizontal padding leave a margin inside
        // the outer Box. The expand button, aligned TopEnd of the outer Box, sits in that margin
        // and overlaps the card's top-right corner.
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .padding(top = 8.dp)
                .align(Alignment.BottomCenter)
                .semantics(mergeDescendants = true) {
                    // Descendants are merged so accessibility reads the whole card as one node
                    // with this description. Both images below pass a null contentDescription.
                    description(R.string.home_button_digital_library_card)
                }
        ) {
            Surface(
                shape = RoundedCornerShape(10.dp),
                shadowElevation = 1.dp,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        // Brand color on the top 60%, white below, shimmer drawn over both
                        .drawBehind {
                            // For example, if the column is 200px tall, brand color fills rows 0
                            // to 120, and the white rect below starts at 120.
                            drawRect(
                                color = config.value.brandColor,
                                topLeft = Offset.Zero,
                                size = Size(size.width, size.height * 0.6f)
                            )
                            // No size is given, so DrawScope's default fills from topLeft to the
                            // bottom-right edge. That covers the remaining 40%.
                            drawRect(
                                color = Color.White,
                                topLeft = Offset(0f, size.height * 0.6f)
                            )
                            // A new bitmap the size of the column is made on each draw pass, and
                            // toInt truncates, so 350.7px becomes 350. It is drawn after both
                            // rects, so it lies over brand color and white alike.
                            shimmerDrawable?.toBitmap(
                                width = size.width.toInt(),
                                height = size.height.toInt()
                            )?.asImageBitmap()?.let {
                                drawImage(it)
                            }
                        }
                        .padding(horizontal = 24.dp, vertical = 16.dp)
                ) {
                    // Null patron info shows an empty string, so the text line still takes its
                    // space.
                    Text(
                        text = patronInfo.value?.displayName ?: "",
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    Text(
                        text = patronInfo.value?.barcode ?: "",
                        modifier = Modifier.padding(top = 4.dp),
                        style = TextStyle(
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                    // The fixed 80dp height keeps the space reserved while the barcode painter is
                    // still null.
                    Row(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                            .height(80.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        barcodePainter.value?.let {
                            // With fillMaxSize and FillBounds, the barcode is stretched to the
                            // row's full width and height inside the 12dp white margin. Its aspect
                            // ratio is not kept.
                            androidx.compose.foundation.Image(
                                painter = it,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.White, RoundedCornerShape(4.dp))
                                    .padding(12.dp),
                                contentScale = ContentScale.FillBounds
                            )
                        }
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top=4.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The bitmap is converted on each composition and forced into an 86 by 32
                        // dp box at the row's end.
                        logo.value?.let {
                            androidx.compose.foundation.Image(
                                bitmap = it.asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier.size(86.dp, 32.dp)
                            )
                        }
                    }
                }
            }
        }
        // The button exists only while a painter exists, so expandBarcode can't be called before a
        // barcode has been generated.
        if (barcodePainter.value != null) {
            ElevatedOutlinedIconButton(
                onClick = {
                    accountViewModel.expandBarcode()
                },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .testTag("patron barcode card expand"),
                shape = CircleShape,
                colors = IconButtonDefaults.outlinedIconButtonColors(
                    containerColor = Color.White,
                    contentColor = config.value.brandColor,
                ),
                border = null,
                tonalElevation = 1.dp,
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_expand_content_24),
                        contentDescription = stringResource(id = R.string.patron_barcode_card_expand),
                        modifier = Modifier
                            .padding(4.dp)
                            .size(24.dp),

                        )
                },
            )
        }
    }

    // The effect runs on first composition, even while patron info is still null. It restarts
    // whenever the value compares unequal to the previous one, and each run asks the view model to
    // rebuild the painter that the image and the button depend on.
    LaunchedEffect(key1 = patronInfo.value) {
        accountViewModel.generateBarcodePainter()
    }

}
