/*
 * Builds the Discover search field and the panel of shortcut rows shown inside it. It reads the
 * search text and active flag from SearchViewModel as LiveData, and sends every edit, search,
 * clear, back and row tap back to that view model. The brand colour and the optional extra-source
 * row come from the AppConfig held by InstitutionState, which is looked up in Koin's global
 * container. The scan-barcode row is always built; the second row is built only when that config
 * value has text.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.koin.core.context.GlobalContext

import velsanix.mobile.R
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.SearchBox
import velsanix.mobile.utils.annotatedStringWithColor
import velsanix.mobile.viewmodel.discover.SearchViewModel

/**
 * A search box for Discover.
 *
 * @param modifier The modifier to be applied to the search bar.
 */
@Composable
fun DiscoverSearchBox(searchViewModel: SearchViewModel, modifier: Modifier) {
    // Koin's global lookup throws if Koin has not been started, so this must run after the
    // application has started it. Reading appConfig through the delegate subscribes this
    // composable, so a config change recomposes it with the new brand colour and row set.
    val appConfig: AppConfig by GlobalContext.get().get<InstitutionState>().appConfig

    // The view model's default is used until the LiveData first emits, so the field never starts
    // without a value.
    val searchString = searchViewModel.searchString
        .observeAsState(initial = searchViewModel.defaultSearchString)
        .value

    // Like the text, this starts from the view model's default and then follows the LiveData.
    val searchBarActive = searchViewModel.searchBarActive
        .observeAsState(initial = searchViewModel.defaultSearchBarActive)
        .value

    // The text may be null, and orEmpty passes an empty string in that case. Each callback only
    // forwards to the view model, so all search state changes go through SearchViewModel.
    SearchBox(
        value = searchString.orEmpty(),
        onValueChange = { searchViewModel.searchFieldOnValueChange(it) },
        active = searchBarActive,
        onActiveChange = { searchViewModel.searchFieldOnActiveChange(it) },
        onSearch = { searchViewModel.searchFieldOnSearch(it) },
        onClear = { searchViewModel.searchFieldOnClear() },
        testTag = "discover",
        content = {
            // <editor-fold desc="On-Active Buttons">
            Column(
                modifier = Modifier
                    .background(colorResource(id = R.color.backgroundPrimary))
                    .fillMaxSize()
                    .testTag("search bar discover column"),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Scan barcode button
                Row(
                    modifier = Modifier
                        .clickable {
                            // The padding is applied after clickable, so the whole padded row, not
                            // just the icon and label, responds to the tap.
                            searchViewModel.scanBarcode()
                        }
                        .padding(
                            horizontal = 24.dp,
                            vertical = 16.dp,
                        )
                        .testTag("Scan Barcode Btn"),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The 7dp end padding sits inside the 24dp size, so the drawn image is 17dp
                    // wide (24 − 7). It leaves a gap before the label. A null description marks
                    // the icon as decorative; the label carries the meaning for accessibility.
                    Image(
                        painter = painterResource(id = R.drawable.scan),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .padding(end = 7.dp),
                        colorFilter = ColorFilter.tint(appConfig.brandColor)
                    )
                    // The label is coloured with the same brand colour used to tint the icon.
                    Text(
                        text = annotatedStringWithColor(
                            appConfig.brandColor,
                            stringResource(R.string.discover_search_button_scan_barcode)
                        ),
                        style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                    )
                    // Taking all the leftover width pushes the arrow to the row's end edge.
                    Spacer(Modifier.weight(1f))
                    // The auto-mirrored arrow flips to point left in right-to-left layouts.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        tint = colorResource(id = R.color.actionGray),
                        contentDescription = null
                    )
                }

                // The 24dp side inset matches the row padding, so the line lines up with the row
                // content.
                HorizontalDivider(
                    modifier = Modifier
                        .padding(
                            horizontal = 24.dp
                        ),
                    color = colorResource(id = R.color.actionGray)
                )

                // Additional Search Source
                if (appConfig.additionalSearchSource.isNotBlank()) {
                    // Only shown when the config value is not blank. For example, a value of "   "
                    // hides both this row and its divider below.
                    Row(
                        modifier = Modifier
                            .clickable {
                                // The tap is passed straight to the view model, which decides what
                                // to do with it.
                                searchViewModel.onAdditionalSearchSourcesClick()
                            }
                            .padding(
                                horizontal = 24.dp,
                                vertical = 16.dp,
                            )
                            .testTag("additional search sources button"),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The sizing and tint follow the scan row, so the two icons match.
                        Image(
                            painter = painterResource(id = R.drawable.dataflow),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .padding(end = 7.dp),
                            colorFilter = ColorFilter.tint(appConfig.brandColor)
                        )
                        // The label uses the same style as the scan row.
                        Text(
                            text = annotatedStringWithColor(
                                appConfig.brandColor,
                                stringResource(R.string.discover_search_button_additional_search)
                            ),
                            style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                        )
                        // Pushes the arrow to the end edge, as in the scan row.
                        Spacer(Modifier.weight(1f))
                        // The arrow is decorative and gray, matching the scan row.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            tint = colorResource(id = R.color.actionGray),
                            contentDescription = null
                        )
                    }

                    // This divider sits inside the condition, so it appears and disappears
                    // together with the extra-source row.
                    HorizontalDivider(
                        modifier = Modifier
                            .padding(
                                horizontal = 24.dp
                            ),
                        color = colorResource(id = R.color.actionGray)
                    )
                }
                // </editor-fold>
            }
        },
        modifier = modifier,
        onBackClicked = { searchViewModel.searchFieldOnCancel() },
        placeHolderText = stringResource(R.string.discover_search_field_prompt)
    )
}
