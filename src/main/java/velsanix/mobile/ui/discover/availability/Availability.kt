/*
 * Renders an item's availability screen from an AvailabilityViewModel. Availability observes the
 * view model's itemAvailability LiveData and shows a centered loader until a value arrives, then
 * passes it to AvailabilityColumn. That column shows an optional holds count, one action button,
 * and a LocationCard per library. Each card lists its copies through LocationCardRow. The button's
 * label, icon, enabled state and click target, and each row's tappability, depend on the view
 * model's isLoggedIn state. Back, login and hold actions are all handed to the view model rather
 * than handled here.
 */
package velsanix.mobile.ui.discover.availability

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.model.search.AvailabilityCopy
import velsanix.mobile.model.search.ItemAvailability
import velsanix.mobile.model.search.ItemAvailabilityLibrary
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.LocaleHelper
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.availability.AvailabilityViewModel

/**
 * Compose view that displays item's availability info.
 */
@Composable
fun Availability(availabilityViewModel: AvailabilityViewModel) {
    // observeAsState without an initial value yields null until the LiveData emits, and each later
    // emission recomposes the screen with the new value.
    val state = availabilityViewModel.itemAvailability.observeAsState()

    Scaffold(modifier = Modifier.testTag("availabilityScreen"), topBar = {
        ScreenBackTopBar(stringResource(R.string.availability_screen_label), Modifier.testTag("availability close")) {
            // The top bar only reports the back tap; whatever navigation follows is decided by the
            // view model.
            availabilityViewModel.onBackClick()
        }
    }, containerColor = colorResource(id = R.color.backgroundPrimary)) { paddingValues ->
        val itemAvailability = state.value

        // Scaffold padding is applied before filling and scrolling, so the scrolled content starts
        // below the top bar instead of under it.
        Column(modifier = Modifier
            .padding(paddingValues = paddingValues)
            .fillMaxSize()
            .verticalScrollWithGradient(rememberScrollState())) {

            // A null value means no availability has been emitted yet, so the loader is shown in
            // its place; it disappears on the first non-null emission.
            if (itemAvailability != null) {
                AvailabilityColumn(model = availabilityViewModel, availability = itemAvailability)
            }
            else {
                // Loader
                Box(modifier = Modifier
                    .fillMaxSize()
                    .testTag("availability loader"), contentAlignment = Alignment.Center) {
                    LibraryLoader()
                }
            }
        }
    }
}

@Composable
private fun AvailabilityColumn(model: AvailabilityViewModel, availability: ItemAvailability) {
    // isLoggedIn is read through .value during composition, so a change in login state recomposes
    // this column and rebuilds the button below.
    val loggedInState = model.isLoggedIn

    // Used to produce accessibility text.
    val screenLabel = stringResource(R.string.availability_screen_label)
    // The column carries an accessibility description built from common_screen_label filled with
    // the screen title; passing false keeps its children as separate accessibility nodes.
    Column(modifier = Modifier
        .testTag("availability details")
        .semantics(false) { description(R.string.common_screen_label, screenLabel) }) {
        // Show label text "number of holds" if the Holds queue is available.
        if (availability.displayHoldsQueue) {
            // The total is passed through LocaleHelper.localizedNumber before substitution, so the
            // number is formatted by that helper rather than inserted raw into the label.
            val holdsLabel = stringResource(R.string.availability_header_holds, LocaleHelper.localizedNumber(availability.totalHolds))
            Text(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .padding(horizontal = 16.dp)
                .testTag("availability hold row"), text = holdsLabel, style = TextStyle(color = colorResource(id = R.color.textPrimary), fontSize = 20.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center))
        }

        // Place Hold button when logged in, otherwise Login button.
        val isLoggedIn = loggedInState.value
        // Icon, title, action and enabled state all branch on the same isLoggedIn flag. For
        // example, a logged-in user on a non-holdable item sees a disabled Place Hold button,
        // while a logged-out user always gets an enabled Login button.
        val buttonIcon = if (isLoggedIn) ButtonIcon.SQUARECHECK else ButtonIcon.LOGIN
        val buttonTitle = if (isLoggedIn) stringResource(R.string.item_detail_button_hold) else stringResource(R.string.item_detail_button_login)
        // The button places a hold without naming a copy, unlike the per-copy rows, which pass the
        // tapped copy to onPlaceHoldClick.
        val onButtonClick: () -> Unit = {if (isLoggedIn) model.onPlaceHoldClick() else model.onLoginClick()}
        // Place Hold button disabled state is based on itemAvailability.holdable
        val isButtonEnabled = if (isLoggedIn) availability.holdable else true
        Button(buttonTitle, Modifier
            .padding(top = 24.dp)
            .padding(horizontal = 16.dp), ButtonStyle.FILLED, buttonIcon, isButtonEnabled, onClick = onButtonClick)

        // The locations section sits on a 192dp screen gradient fading into the primary
        // background, with its own 16dp inner padding.
        Column(modifier = Modifier
            .padding(top = 8.dp)
            .background(brush = screenGradient(192.dp, colorResource(id = R.color.backgroundPrimary)))
            .padding(16.dp)) {

            // Locations header.
            Text(stringResource(R.string.availability_locations_header), style = TextStyle(color = colorResource(R.color.textSecondary), fontSize = 16.sp, fontWeight = FontWeight.SemiBold))

            // Each Library Location.
            availability.libraries?.let {
                // When libraries is null or empty, only the Locations header is shown.
                it.forEach { library ->
                    LocationCard(model = model, library = library)
                }
            }
        }
    }
}

@Composable
private fun LocationCard(model: AvailabilityViewModel, library: ItemAvailabilityLibrary) {
    // A single radius value drives the card's rounded shape.
    val rounding = 10.dp
    Surface(modifier = Modifier
        .padding(top = 16.dp)
        .testTag("library ${library.libraryName}"), shape = RoundedCornerShape(rounding), color = colorResource(id = R.color.backgroundCard), shadowElevation = 4.dp) {
        // The first inner column merges the library name, distance and copy count into one
        // accessibility node labelled with library_screen_label. The status header and copy rows
        // stay outside that merged node.
        Column(modifier = Modifier.fillMaxWidth()) {

            // Used to produce accessibility text.
            Column(modifier = Modifier.semantics(mergeDescendants = true) { description(R.string.library_screen_label) }) {
                Row(modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp), verticalAlignment = Alignment.Top) {

                    // Name of pickup location.
                    Text(library.libraryName, style = TextStyle(color = colorResource(id = R.color.textPrimary), fontSize = 18.sp, fontWeight = FontWeight.Bold))

                    // Distance "short".
                    val locationDistance = library.distanceConverter

                    // Without a distance converter the distance text is empty, but the Text and
                    // its 4dp start padding are still placed next to the name.
                    val distanceString = locationDistance?.localDistanceShortString ?: ""
                    Text(distanceString, modifier = Modifier.padding(start = 4.dp), style = TextStyle(color = colorResource(id = R.color.textSecondary), fontSize = 17.sp, fontWeight = FontWeight.Normal))
                }

                // Text for Total copies at Location.
                Row(modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 4.dp, bottom = 12.dp), verticalAlignment = Alignment.Top) {
                    // The copy count is localized the same way as the holds total before it fills
                    // the copies string.
                    val text = stringResource(id = R.string.availability_library_info_copies, LocaleHelper.localizedNumber(library.totalCopies))
                    Text(text, style = TextStyle(color = colorResource(id = R.color.textPrimary), fontSize = 15.sp, fontWeight = FontWeight.Normal))
                }
            }

            // Status/Call Number header row.
            Row(modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.backgroundPrimary))
                .padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
                // SpaceBetween pushes the Status header to the left edge and the Call Number
                // header to the right, matching the row layout where a weighted spacer separates
                // the two values.
                Text(stringResource(R.string.availability_item_list_header_status), style = TextStyle(color = colorResource(id = R.color.textSecondary), fontSize = 12.sp, fontWeight = FontWeight.SemiBold))
                Text(stringResource(R.string.availability_item_list_header_call_number), style = TextStyle(color = colorResource(id = R.color.textSecondary), fontSize = 12.sp, fontWeight = FontWeight.SemiBold))
            }

            // Copy rows.
            library.copies.forEach { copy ->
                LocationCardRow(model = model, copy = copy)
            }
        }
    }
}

@Composable
private fun LocationCardRow(model: AvailabilityViewModel, copy: AvailabilityCopy) {
    // Login state is read again here, so each row recomposes on its own when the user logs in or
    // out.
    val loggedInState = model.isLoggedIn
    // Cell enabled when available copy and logged in.
    val isCellEnabled = copy.isAvailable && loggedInState.value
    // When the row is enabled, tapping it passes this specific copy to onPlaceHoldClick; when
    // disabled, the clickable ignores taps.
    Column(modifier = Modifier
        .fillMaxWidth()
        .testTag("library row ${copy.callNumber}")
        .clickable(enabled = isCellEnabled, onClick = {
            model.onPlaceHoldClick(copy = copy)
        })) {
        // Top horizontal rule.
        HorizontalDivider(thickness = 1.dp, color = colorResource(R.color.utilityGray))

        // Content row.
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {

            // Status string.
            Text(copy.currentLocation, style = TextStyle(color = colorResource(id = R.color.textPrimary), fontSize = 15.sp, fontWeight = FontWeight.Normal))

            // Spacer
            Spacer(modifier = Modifier.weight(1f))

            // Call Number string.
            Text(copy.callNumber, style = TextStyle(color = colorResource(id = R.color.textPrimary), fontSize = 15.sp, fontWeight = FontWeight.SemiBold))

            // Row disclosure "arrow_right".
            if (isCellEnabled) {
                // The disclosure arrow uses the same isCellEnabled flag as the clickable, so it
                // appears exactly on the rows that respond to taps. Its null contentDescription
                // leaves it out of accessibility.
                Image(painterResource(id = R.drawable.arrow_right), contentDescription = null, modifier = Modifier
                    .padding(start = 10.dp)
                    .size(width = 7.dp, height = 11.dp))
            }
        }
    }
}
