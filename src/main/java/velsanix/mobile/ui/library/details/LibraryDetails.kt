/*
 * Renders a scrollable library detail screen from the view model's libraryResult LiveData, and
 * shows each section only when its data is present. The sections are name and address, social
 * icons, a flow row of contact buttons, events and room reservation rows, and opening hours. Taps
 * on buttons and rows go to view model callbacks. Social icons instead build ACTION_VIEW intents
 * and hand them to openApp with a Context taken from Koin. The two LibraryDetailButton overloads
 * differ only in how the icon is drawn, and both delegate to CoreLibraryDetailButton, which
 * reports label overflow back so the caller can change the width rule shared by all contact
 * buttons.
 */
package velsanix.mobile.ui.library.details

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.toFormattedString
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.viewmodel.library.LibraryDetailsViewModel

/**
 * Library Details.
 * This composable presents all the library details to the user.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LibraryDetails(
    libraryDetailsViewModel: LibraryDetailsViewModel,
    openApp: (Context, Intent) -> Unit =
        { context: Context, intent: Intent ->
            if (intent.resolveActivity(context.packageManager) != null) {
                // resolveActivity returns null when no installed app handles the intent. In that
                // case the tap is silently ignored instead of throwing ActivityNotFoundException.
                // The social links pass the application's Context, which needs a new task.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
) {
    // observeAsState is given no initial value, so libraryResult is null until the LiveData emits.
    // Until then every data-driven section below is hidden and only the top bar and empty column
    // show. Each later emission recomposes the whole screen.
    val libraryResult by libraryDetailsViewModel.libraryResult.observeAsState()

    // Only appConfig.value.brandColor is used here, to tint the icons and labels of the events and
    // room reservation rows.
    val appConfig = libraryDetailsViewModel.appConfig

    // The back button in the top bar does nothing itself; it forwards to onDismiss on the view
    // model.
    Scaffold(
        modifier = Modifier.testTag("library detail screen"),
        topBar = {
            ScreenBackTopBar(
                text = stringResource(id = R.string.library_detail_screen_label),
                modifier = Modifier.testTag("library detail close"),
                onClick = { libraryDetailsViewModel.onDismiss() }
            )
        },
        containerColor = colorResource(id = R.color.backgroundPrimary),
    ) { paddingValues ->
        val title: String = stringResource(id = R.string.library_detail_screen_accessibility_label)
        // padding(paddingValues) comes first so the content starts below the top bar. The scroll
        // modifier sits before the horizontal padding, so the 24dp side margins are inside the
        // scrolling area. The semantics block marks the whole column as a heading labelled with
        // the localized screen title.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .semantics {
                    this.heading()
                    this.contentDescription = title
                }
                .verticalScrollWithGradient(rememberScrollState())
                .padding(horizontal = 24.dp)
        ) {
            // mergeDescendants joins the name and address texts into one semantics node. That node
            // gets a fixed English description rather than a string resource.
            Column(
                modifier = Modifier
                    .semantics(mergeDescendants = true) {
                        this.heading()
                        this.contentDescription = "Library details"
                    }
            ) {
                // The non-empty check is what the !! on the next line relies on. An empty display
                // name hides the text entirely rather than showing a blank line.
                if (!libraryResult?.displayName.isNullOrEmpty()) {
                    Text(
                        text = libraryResult?.displayName!!,
                        modifier = Modifier
                            .padding(top = 24.dp)
                            .testTag("library detail display name"),
                        style = TextStyle(
                            color = colorResource(id = R.color.textPrimary),
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold
                        ),
                    )
                }


                // Only a null check is made here, so any non-null address is shown using its
                // formatted form with the false argument.
                libraryResult?.address?.let { address ->
                    Text(
                        text = address.toFormattedString(false),
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .testTag("library detail address"),
                        style = TextStyle(
                            color = colorResource(id = R.color.textSecondary),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                }
            }

            // These are null checks only. A link that is an empty string still counts, so it shows
            // both the row and its icon, and tapping it builds an intent from an empty Uri.
            if (libraryResult?.xLink != null
                || libraryResult?.youtubeLink != null
                || libraryResult?.instagramLink != null
                || libraryResult?.facebookLink != null
                || libraryResult?.linkedInLink != null
            ) {
                // Icons are laid out in a fixed order: instagram, facebook, x, linkedIn, youtube.
                // This order is independent of the order of the checks above, and icons are spaced
                // 16dp apart.
                Row(
                    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each icon block has the same shape: a null check, a 24dp image with its own
                    // test tag and description, and a click that reads the link again before
                    // building the intent.
                    if (libraryResult?.instagramLink != null) {
                        Image(
                            painter = painterResource(id = R.drawable.social_icon_instagram),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp, 24.dp)
                                .testTag("library instagram icon")
                                .semantics {
                                    heading()
                                    contentDescription = "Instagram link"
                                }
                                .clickable {
                                    // runCatching swallows any exception thrown by toUri, the Koin
                                    // lookup or openApp, so a failing tap does nothing visible.
                                    // The link is read again inside the click, so a tap uses the
                                    // link from the latest composed result.
                                    runCatching {
                                        libraryResult?.instagramLink?.let {
                                            // toUri only parses the string and does no validation.
                                            // Whether anything opens is decided by openApp, which
                                            // with the default lambda skips intents no installed
                                            // app can resolve.
                                            val intent = Intent(Intent.ACTION_VIEW, it.toUri())
                                            // The Context comes from the Koin GlobalContext rather
                                            // than the composition, so this depends on a Context
                                            // being registered in Koin. It is not an Activity, so
                                            // the default openApp starts the intent in a new task.
                                            openApp(GlobalContext.get().get<Context>(), intent)
                                        }
                                    }
                                }
                        )
                    }
                    // Same flow as the icon above, with the facebook drawable, test tag and
                    // description.
                    if (libraryResult?.facebookLink != null) {
                        Image(
                            painter = painterResource(id = R.drawable.social_icon_facebook),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp, 24.dp)
                                .testTag("library facebook icon")
                                .semantics {
                                    heading()
                                    contentDescription = "Facebook link"
                                }
                                .clickable {
                                    runCatching {
                                        libraryResult?.facebookLink?.let {
                                            val intent = Intent(Intent.ACTION_VIEW, it.toUri())
                                            openApp(GlobalContext.get().get<Context>(), intent)
                                        }
                                    }
                                }
                        )
                    }
                    // Same flow for xLink; its test tag and spoken description use the "twitter"
                    // wording.
                    if (libraryResult?.xLink != null) {
                        Image(
                            painter = painterResource(id = R.drawable.social_icon_x),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp, 24.dp)
                                .testTag("library twitter icon")
                                .semantics {
                                    heading()
                                    contentDescription = "Twitter link"
                                }
                                .clickable {
                                    runCatching {
                                        libraryResult?.xLink?.let {
                                            val intent = Intent(Intent.ACTION_VIEW, it.toUri())
                                            openApp(GlobalContext.get().get<Context>(), intent)
                                        }
                                    }
                                }
                        )
                    }
                    // Same flow for linkedInLink.
                    if (libraryResult?.linkedInLink != null) {
                        Image(
                            painter = painterResource(id = R.drawable.social_icon_linked_in),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp, 24.dp)
                                .testTag("library linkedin icon")
                                .semantics {
                                    heading()
                                    contentDescription = "LinkedIn link"
                                }
                                .clickable {
                                    runCatching {
                                        libraryResult?.linkedInLink?.let {
                                            val intent = Intent(Intent.ACTION_VIEW, it.toUri())
                                            openApp(GlobalContext.get().get<Context>(), intent)
                                        }
                                    }
                                }
                        )
                    }
                    // Same flow for youtubeLink; this is the last icon in the row.
                    if (libraryResult?.youtubeLink != null) {
                        Image(
                            painter = painterResource(id = R.drawable.social_icon_youtube),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp, 24.dp)
                                .testTag("library youtube icon")
                                .semantics {
                                    heading()
                                    contentDescription = "Youtube link"
                                }
                                .clickable {
                                    runCatching {
                                        libraryResult?.youtubeLink?.let {
                                            val intent = Intent(Intent.ACTION_VIEW, it.toUri())
                                            openApp(GlobalContext.get().get<Context>(), intent)
                                        }
                                    }
                                }
                        )
                    }
                }
            }

            // Define the conditions for rendering the Row
            val phone = libraryResult?.phone
            // These locals feed only the visibility check below; the individual buttons read
            // libraryResult again for their own conditions.
            val address = libraryResult?.address
            val libraryUrl = libraryResult?.libraryUrl
            val email = libraryResult?.email

            // The row appears when at least one button would. Address is tested for null only,
            // while phone, website and email must also be non-empty, which matches the per-button
            // checks inside the row.
            if (!phone.isNullOrEmpty() ||
                address != null ||
                !libraryUrl.isNullOrEmpty() ||
                !email.isNullOrEmpty()
            ) {

                // One state holds the width rule for all contact buttons. They start with weight 1
                // so the buttons on a line share its width equally. The first onTextWrapped
                // callback from any button swaps in wrapContentWidth for every button. The state
                // lives only while this if block stays in the composition; if it leaves and
                // returns, the buttons go back to weight 1.
                val rowModifier = remember { mutableStateOf(Modifier.weight(1f)) }

                // maxItemsInEachRow of Int.MAX_VALUE sets no count limit, so buttons move to a new
                // line only when width runs out. For example, four weighted buttons all fit on one
                // line and each takes a quarter of the width minus the 8dp gaps.
                FlowRow(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .fillMaxWidth()
                        .testTag("library detail button row"),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    maxItemsInEachRow = Int.MAX_VALUE,
                ) {
                    // Call/Phone Button

                    if (!libraryResult?.phone.isNullOrEmpty()) {
                        // Shown only when phone is non-empty; the tap goes to onCallClick, which
                        // decides how the call is placed.
                        LibraryDetailButton(
                            icon = Icons.Outlined.Call,
                            text = stringResource(id = R.string.library_detail_button_phone),
                            modifier = rowModifier.value.testTag("library detail phone button"),
                            onClick = { libraryDetailsViewModel.onCallClick() },
                            onTextWrapped = {
                                rowModifier.value = Modifier
                                    .wrapContentWidth()
                            }
                        )
                    }

                    // Directions Button
                    if (libraryResult?.address != null) {
                        // For distance, use the Distance Converter to convert the distance to a human-readable string.
                        // If there is no distance, then show "Directions"

                        val directionsText = libraryResult?.distanceConverter?.localDistanceWideString
                            ?: stringResource(id = R.string.library_button_directions)

                        // directionsText is the converter's wide distance string when both the
                        // converter and that string are non-null, and the directions resource
                        // otherwise. The semantics block adds a fixed "Get Directions" description
                        // to this button on top of its visible text.
                        LibraryDetailButton(
                            icon = Icons.Outlined.Place,
                            text = directionsText,
                            modifier = rowModifier.value
                                .testTag("library detail address button")
                                .semantics {
                                    contentDescription = "Get Directions"
                                },
                            onClick = { libraryDetailsViewModel.onMapClick() },
                            onTextWrapped = {
                                rowModifier.value = Modifier
                                    .wrapContentWidth()
                            }
                        )
                    }

                    // Website Button
                    if (!libraryResult?.libraryUrl.isNullOrEmpty()) {
                        // This uses the Painter overload because the compass icon is a drawable
                        // resource, not an ImageVector.
                        LibraryDetailButton(
                            painter = painterResource(id = R.drawable.compass),
                            text = stringResource(id = R.string.library_detail_button_website),
                            modifier = rowModifier.value.testTag("library detail website button"),
                            onClick = { libraryDetailsViewModel.onWebsiteClick() },
                            onTextWrapped = {
                                rowModifier.value = Modifier
                                    .wrapContentWidth()
                            }
                        )
                    }

                    // Email Button
                    if (!libraryResult?.email.isNullOrEmpty()) {
                        // Shown only when email is non-empty; the tap goes to onEmailClick.
                        LibraryDetailButton(
                            icon = Icons.Outlined.Email,
                            text = stringResource(id = R.string.library_detail_button_email),
                            modifier = rowModifier.value.testTag("library detail email button"),
                            onClick = { libraryDetailsViewModel.onEmailClick() },
                            onTextWrapped = {
                                rowModifier.value = Modifier
                                    .wrapContentWidth()
                            }
                        )
                    }
                }
            }


            // Reserve Rooms or Events
            if (
                !libraryResult?.eventsUrl.isNullOrBlank() ||
                !libraryResult?.roomReservationUrl.isNullOrBlank()
            ) {
                // The spacer and the closing divider appear only when at least one of the two URLs
                // is not blank. isNullOrBlank also hides whitespace-only URLs here, unlike the
                // isNullOrEmpty checks on the contact buttons.
                Spacer(modifier = Modifier.height(24.dp))
                // Events
                val eventsUrl = libraryResult?.eventsUrl
                // A divider is drawn above each row, and one more follows after both, so two rows
                // give three dividers and one row gives two.
                if (!eventsUrl.isNullOrBlank()) {
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = colorResource(id = R.color.utilityGray)
                    )
                    // clickable comes before the vertical padding, so the padded area is part of
                    // the touch target. The click passes the local eventsUrl, which the smart cast
                    // above makes a non-null String.
                    Row(
                        modifier = Modifier
                            .testTag("events button")
                            .clickable {
                                libraryDetailsViewModel.onEventsUrl(
                                    eventsUrl
                                )
                            }
                            .padding(vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The leading icon is tinted with the institution brand color, like the
                        // label next to it.
                        Image(
                            painter = painterResource(id = R.drawable.calendar),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            colorFilter = ColorFilter.tint(appConfig.value.brandColor)
                        )

                        // weight(1f) lets the label fill the space between the icon and the arrow,
                        // which keeps the arrow at the right edge.
                        Text(
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .weight(1f),
                            text = stringResource(id = R.string.library_detail_button_events),
                            style = TextStyle(
                                color = appConfig.value.brandColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Left,
                            ),
                        )
                        // The trailing arrow is tinted with a fixed gray resource rather than the
                        // brand color.
                        Image(
                            painter = painterResource(id = R.drawable.arrow_right),
                            contentDescription = null,
                            modifier = Modifier
                                .size(12.dp),
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.actionGray))
                        )
                    }
                }
                // Reserve Rooms
                val roomReservationUrl = libraryResult?.roomReservationUrl
                // Same row layout as events, with the check icon and the reservation string, and
                // the tap goes to onReserveRoomsUrl.
                if (!roomReservationUrl.isNullOrBlank()) {
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = colorResource(id = R.color.utilityGray)
                    )
                    Row(
                        modifier = Modifier
                            .testTag("reserve room button")
                            .clickable {
                                // The click passes the local roomReservationUrl, which the check
                                // above makes non-null.
                                libraryDetailsViewModel.onReserveRoomsUrl(
                                    roomReservationUrl
                                )
                            }
                            .padding(vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.check),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            colorFilter = ColorFilter.tint(appConfig.value.brandColor)
                        )

                        Text(
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .weight(1f),
                            text = stringResource(id = R.string.library_detail_button_reserve_rooms),
                            style = TextStyle(
                                color = appConfig.value.brandColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Left,
                            ),
                        )
                        Image(
                            painter = painterResource(id = R.drawable.arrow_right),
                            contentDescription = null,
                            modifier = Modifier
                                .size(12.dp),
                            colorFilter = ColorFilter.tint(colorResource(id = R.color.actionGray))
                        )
                    }
                }
                // This divider closes the block below whichever of the two rows was drawn last.
                HorizontalDivider(
                    thickness = 1.dp,
                    color = colorResource(id = R.color.utilityGray)
                )
            }

            // The non-empty check makes the !! below hold. The heading and the hours text are
            // merged into one semantics node with a fixed "Library hours" description.
            if (!libraryResult?.hours.isNullOrEmpty()) {
                Column(
                    modifier = Modifier
                        .semantics(mergeDescendants = true) {
                            this.heading()
                            this.contentDescription = "Library hours"
                        }
                ) {
                    Text(
                        text = stringResource(id = R.string.library_detail_heading_hours),
                        modifier = Modifier.padding(top = 32.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.textPrimary),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        ),
                    )

                    Text(
                        text = libraryResult?.hours!!,
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .testTag("library detail hours"),
                        style = TextStyle(
                            color = colorResource(id = R.color.textPrimary),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
            }
        }
    }
}

/**
 * This overload is chosen when icon is given as an ImageVector. It wraps the vector in an Icon
 * lambda so the core button can apply its own size modifier.
 */
@Composable
private fun LibraryDetailButton(
    icon: ImageVector,
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onTextWrapped: () -> Unit,
) {
    // The lambda takes the modifier from the core button, so both overloads get the same 26dp icon
    // size.
    CoreLibraryDetailButton(
        icon = { iconModifier ->
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = iconModifier
            )
        },
        text = text,
        modifier = modifier,
        onClick = onClick,
        onTextWrapped = onTextWrapped
    )
}

/**
 * This overload is chosen when painter is given, for drawable resources; otherwise it behaves like
 * the ImageVector version.
 */
@Composable
private fun LibraryDetailButton(
    painter: Painter,
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onTextWrapped: () -> Unit,
) {
    CoreLibraryDetailButton(
        icon = { iconModifier ->
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = iconModifier
            )
        },
        text = text,
        modifier = modifier,
        onClick = onClick,
        onTextWrapped = onTextWrapped
    )
}

/**
 * Library Detail Button Core.
 * This composable is used by both LibraryDetailButton composables.
 * It creates a Button with a consistent style.
 * The button contains an icon and some text.
 * The icon is provided as a lambda to enable determining which composable to use (Icon or Painter).
 */
@Composable
private fun CoreLibraryDetailButton(
    icon: @Composable (Modifier) -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onTextWrapped: () -> Unit,
) {
    // Use GlobalContext to access the InstitutionState.appConfig.brandColor
    val appConfig = GlobalContext.get().get<InstitutionState>().appConfig

    // Set general button properties
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            contentColor = appConfig.value.brandColor,
            containerColor = Color.White
        ),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 3.dp),
        contentPadding = PaddingValues(0.dp) // Reduce internal padding
    ) {
        // The button's contentPadding is zero, so this 16dp vertical padding is the only inner
        // spacing. Icon and label are centred horizontally, with 4dp between them.
        Column(
            modifier = Modifier
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The core passes the size modifier into the lambda, so the caller never sets the icon
            // size.
            icon(
                Modifier
                    .size(26.dp)
            )

            // The label uses 11sp centred text with no line limit. onTextLayout runs after every
            // layout of the label, including layouts after the caller has changed the width rule.
            Text(
                text = text,
                style = TextStyle(
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                ),
                onTextLayout = { textLayout ->
                    // Check if the text wraps
                    if (textLayout.didOverflowHeight) {
                        // didOverflowHeight is true only when the laid-out text is taller than the
                        // height it was given. In that case the caller's callback runs, and here
                        // it switches every contact button from weight 1 to wrapContentWidth.
                        onTextWrapped()
                    }
                }
            )
        }
    }
}
