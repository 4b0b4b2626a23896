/*
 * Renders one library branch as a tappable Compose card: a name row, then a gray callout holding a
 * pin icon, the formatted address and a pill-shaped directions button, then an optional row of
 * social media icons. Every tap leaves through a callback. onRowClick handles the card,
 * onDirectionClick handles the pill, and openApp is handed to SocialMediaPlatform.openUrl for each
 * icon. A null display name becomes an empty string in both the visible text and the test tags.
 * The divider is emitted after the Column as a second root node, so its placement depends on the
 * caller's parent layout.
 */
package velsanix.mobile.ui.library

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.toFormattedString
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.utils.SocialMediaPlatform

/**
 * LibraryListCard displays a library branch.
 *
 * @param libraryResult [LibraryResult] containing the details for the library branch.
 * @param brandColor The [Color] to render the styled text.
 * @param onRowClick Callback for when the card is tapped.
 *
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LibraryListCard(
    libraryResult: LibraryResult,
    brandColor: Color,
    showSocialMediaLinks: Boolean,
    onRowClick: () -> Unit,
    onDirectionClick: () -> Unit,
    openApp: (Context, Intent) -> Unit
) {
    // clickable comes before padding, so the touch target and ripple cover the 16dp and 24dp
    // padding as well as the content. mergeDescendants lets descendant semantics that are not
    // their own merge boundary be grouped into this card node, with the library_screen_label
    // resource passed to the description helper. When displayName is null, the tag ends up as
    // "library card " with a trailing space.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onRowClick() }
            .padding(
                horizontal = 16.dp,
                vertical = 24.dp
            )
            .testTag("library card ${libraryResult.displayName.orEmpty()}")
            .semantics(mergeDescendants = true) {
                description(R.string.library_screen_label)
            }
    ) {

        // This Row has a single child. Its weight(1f) Text therefore fills the whole width and
        // wraps long names instead of pushing anything aside.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = libraryResult.displayName.orEmpty(),
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 17.sp
                )
            )
        }
        // Modifier order matters here. The first padding adds 16dp of space above the gray box.
        // The clip comes before background, so the fill gets 10dp rounded corners. The last
        // padding insets the content 16dp inside the gray area. Because this is a FlowRow, the
        // directions pill moves to a new line when it cannot fit beside the pin and the address.
        FlowRow(
            modifier = Modifier
                .padding(top = 16.dp)
                .clip(shape = RoundedCornerShape(10.dp))
                .background(color = colorResource(R.color.calloutGray))
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Center
        ) {
            // The pin is decorative and has no content description. It is tinted to the primary
            // text color so it matches the address text.
            Image(
                modifier = Modifier.size(32.dp),
                painter = painterResource(id = R.drawable.marker_pin),
                colorFilter = ColorFilter.tint(colorResource(id = R.color.textPrimary)),
                contentDescription = null
            )
            // weight(1f) inside the FlowRow lets the address take whatever space on its line is
            // left between the 32dp pin and the pill. Its text comes from the address's
            // toFormattedString extension.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp)
                    .testTag("library card address"),
                text = libraryResult.address.toFormattedString(),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontWeight = FontWeight.Normal,
                    fontSize = 12.sp
                )
            )
            // A 100dp corner radius gives a full pill shape for any height up to 200dp. The button
            // is about 16dp of icon plus 16dp of vertical padding, well under that limit.
            // clickable is placed after background and before padding, so the whole white pill,
            // padding included, responds to taps.
            Row(
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(100.dp))
                    .background(color = Color.White)
                    .clickable { onDirectionClick() }
                    .padding(
                        horizontal = 12.dp,
                        vertical = 8.dp
                    )
                    .testTag("library card ${libraryResult.displayName.orEmpty()} direction")
                    .semantics {
                        this.description(R.string.library_button_directions_accessibility_label)
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // FillBounds stretches the arrow drawable to exactly 16dp by 16dp. Tinting with
                // brandColor keeps the icon the same color as the label beside it.
                Image(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(id = R.drawable.corner_up_right),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = ColorFilter.tint(brandColor),
                    contentDescription = null
                )
                // The label shows the short distance string when distanceConverter and its
                // localDistanceShortString are both non-null. Otherwise it falls back to the
                // generic directions string. widthIn caps the label at 80dp, so a long string
                // wraps inside the pill instead of widening it.
                Text(
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .widthIn(min = 0.dp, max = 80.dp),
                    text = libraryResult.distanceConverter?.localDistanceShortString
                        ?: stringResource(R.string.library_button_directions),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = brandColor,
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp
                    )
                )
            }
        }

        // Each flag is true only when its link is non-null and contains a non-whitespace
        // character. For example, a link of "   " counts as absent and shows no icon.
        val hasYoutube = !libraryResult.youtubeLink.isNullOrBlank()
        val hasInstagram = !libraryResult.instagramLink.isNullOrBlank()
        val hasFacebook = !libraryResult.facebookLink.isNullOrBlank()
        val hasX = !libraryResult.xLink.isNullOrBlank()
        val hasLinkedIn = !libraryResult.linkedInLink.isNullOrBlank()
        // The flags are combined before any layout happens, so the row and its 16dp top padding
        // can be skipped entirely.
        val hasAnySocialLink = hasYoutube || hasInstagram || hasFacebook || hasX || hasLinkedIn
        // Both conditions must hold. A caller that passes false hides the row even when links
        // exist, and a true flag with no usable links emits nothing.
        if (showSocialMediaLinks && hasAnySocialLink) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Icons appear in a fixed order of Instagram, Facebook, X, LinkedIn and YouTube,
                // spaced 16dp apart by the Row. This order does not follow the order in which the
                // flags were computed. The !! is only reached when hasInstagram was true for this
                // same libraryResult.
                if (hasInstagram) {
                        Image(
                        modifier = Modifier
                            .size(24.dp)
                            .testTag("library instagram icon")
                                .semantics {
                                    // The semantics block comes before clickable in the chain. It
                                    // marks the image as a Button and passes the Instagram label
                                    // resource to the description helper.
                                    role = Role.Button
                                    description(R.string.common_button_social_instagram)
                                }
                                .clickable {
                                    SocialMediaPlatform.INSTAGRAM.openUrl(
                                        libraryResult.instagramLink!!,
                                        openApp
                                    )
                                },
                            painter = painterResource(id = R.drawable.social_icon_instagram),
                            contentDescription = null
                        )

                }
                // The Facebook icon follows the same pattern: it is composed only when the blank
                // check passed, and a tap forwards the link and openApp to the FACEBOOK platform
                // entry.
                if (hasFacebook) {
                    Image(
                        modifier = Modifier
                            .size(24.dp)
                            .testTag("library facebook icon")
                            .semantics {
                                role = Role.Button
                                description(R.string.common_button_social_facebook)
                            }
                            .clickable {
                                SocialMediaPlatform.FACEBOOK.openUrl(
                                    libraryResult.facebookLink!!,
                                    openApp
                                )
                                },
                        painter = painterResource(id = R.drawable.social_icon_facebook),
                        contentDescription = null
                    )

                }
                 // The X link is routed through the TWITTER platform entry. The test tag and
                 // accessibility label still use the X naming.
                 if (hasX) {
                    Image(
                        modifier = Modifier
                            .size(24.dp)
                            .testTag("library x icon")
                            .semantics {
                                role = Role.Button
                                description(R.string.common_button_social_x)
                            }
                            .clickable {
                                SocialMediaPlatform.TWITTER.openUrl(
                                    libraryResult.xLink!!,
                                    openApp
                                )
                                },
                        painter = painterResource(id = R.drawable.social_icon_x),
                        contentDescription = null
                    )

                }
                 // The LinkedIn icon uses the LINKEDIN entry and its own drawable and label.
                 // Otherwise it behaves the same as the icons above.
                 if (hasLinkedIn) {
                    Image(
                        modifier = Modifier
                            .size(24.dp)
                            .testTag("library linkedIn icon")
                            .semantics {
                                role = Role.Button
                                description(R.string.common_button_social_linkedin)
                            }
                            .clickable {
                                SocialMediaPlatform.LINKEDIN.openUrl(
                                    libraryResult.linkedInLink!!,
                                    openApp
                                )
                                },
                        painter = painterResource(id = R.drawable.social_icon_linked_in),
                        contentDescription = null
                    )

                }
  // YouTube is checked first when the flags are computed but is drawn last. It uses the YOUTUBE
  // entry.
  if (hasYoutube) {
                    Image(
                        modifier = Modifier
                            .size(24.dp)
                            .testTag("library youtube icon")
                            .semantics {
                                role = Role.Button
                                description(R.string.common_button_social_youtube)
                            }
                            .clickable {
                                SocialMediaPlatform.YOUTUBE.openUrl(
                                    libraryResult.youtubeLink!!,
                                    openApp
                                )
                                },
                        painter = painterResource(id = R.drawable.social_icon_youtube),
                        contentDescription = null
                    )

                }
            }
        }
    }
    // The divider sits outside the clickable Column, so tapping it does not trigger onRowClick. It
    // spans the full width with no horizontal padding, unlike the card content.
    HorizontalDivider(
        modifier = Modifier
            .fillMaxWidth(),
        color = colorResource(R.color.utilityGray),
        thickness = 1.dp
    )
}
