/*
 * Renders the home screen's library section: a heading, a "view all" link, and a card whose
 * content follows the load state that HomeViewModel records for its Libraries resource. The
 * libraries LiveData is observed as Compose state, so the section recomposes when the list
 * changes. Every click is routed back into the view model. Only the first library is drawn, and
 * the link appears only when more than one library exists.
 */
package velsanix.mobile.ui.home

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.library.LibraryListCard
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.home.HomeViewModel

/**
 * FlowRow needs this opt-in because it is part of the experimental layout API. By default openApp
 * starts the intent through the given Context; callers can pass a replacement, and it is handed on
 * unchanged to LibraryListCard.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HomeLibraryCard(
    homeViewModel: HomeViewModel,
    openApp: (Context, Intent) -> Unit = { context, it -> context.startActivity(it) },
) {
    // The map is keyed by resource. If it has no Libraries entry, the lookup below yields null,
    // which falls to the empty else branch and leaves the card blank.
    val resourceLoadMap = homeViewModel.loadingResources
    // observeAsState has no initial value here, so this is null until the LiveData first emits.
    // The code below treats null the same as an empty list.
    val libraries by homeViewModel.libraries.observeAsState()
    // Only its brandColor is used, read through value when a library is drawn.
    val appConfig = homeViewModel.appConfig

    Column(
        modifier = Modifier.padding(top = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Center,
            maxItemsInEachRow = Int.MAX_VALUE
        ) {
            Text(
                modifier = Modifier.semantics {
                    // Marking the text as a heading lets accessibility services jump between
                    // sections.
                    heading()
                },
                text = stringResource(R.string.home_header_library),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Serif
                )
            )
            // The weighted spacer takes the row's leftover width, which pushes the link to the
            // right edge. With maxItemsInEachRow at Int.MAX_VALUE, the row wraps only when it runs
            // out of width, never because of an item count.
            Spacer(modifier = Modifier.weight(1F))
            // For example, null counts as 0 and one library gives 1, so the link stays hidden in
            // both cases because the card already shows that single entry. Two or more libraries
            // show the link.
            if ((libraries?.size ?: 0) > 1) {
                // The Button role makes screen readers announce the link as a button, and the test
                // tag lets UI tests find it.
                ClickableText(
                    modifier = Modifier
                        .testTag("home library view all")
                        .semantics { role = Role.Button },
                    text = AnnotatedString(stringResource(R.string.home_button_view_all)),
                    style = TextStyle(
                        color = colorResource(R.color.textSecondary),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.Right
                    ),
                    onClick = {
                        homeViewModel.onLibraryViewAllClick()
                    }
                )
            }
        }
        Surface(
            modifier = Modifier.padding(top = 16.dp),
            shape = RoundedCornerShape(10.dp),
            color = colorResource(R.color.backgroundCard),
            shadowElevation = 4.dp
        ) {
            // Each load state picks a different body for the same card surface.
            when (resourceLoadMap[HomeViewModel.HomeResources.Libraries]) {
                is BaseViewModel.LoadState.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 50.dp)
                            .testTag("home library loader"),
                        contentAlignment = Alignment.Center
                    ) {
                        LibraryLoader()
                    }
                }

                is BaseViewModel.LoadState.Loaded -> {
                    // firstOrNull returns null for an empty list.
                    val library =
                        libraries?.firstOrNull()
                    // If Loaded arrives with no libraries, the card surface is left empty.
                    if (library != null) {
                        // Both click lambdas capture the same library instance that is shown, so
                        // the view model gets exactly the displayed entry.
                        LibraryListCard(libraryResult = library,
                            brandColor = appConfig.value.brandColor,
                            showSocialMediaLinks = true,
                            onRowClick = { homeViewModel.onLibraryRowClick(library) },
                            onDirectionClick = { homeViewModel.onLibraryDirectionClick(library) },
                            openApp = openApp
                        )
                    }
                }

                is BaseViewModel.LoadState.Error -> {
                    // With a null content description, screen readers skip the icon, and this
                    // branch shows no error text.
                    Icon(
                        painter = painterResource(id = R.drawable.alert_triangle),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 24.dp)
                            .size(64.dp),
                        tint = colorResource(R.color.textPrimary),
                    )
                }

                else -> {}
            }
        }
    }
}
