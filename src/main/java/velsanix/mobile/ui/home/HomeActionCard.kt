/*
 * Builds the home screen's card of tappable action rows from the login state and app configuration
 * held by HomeViewModel. HomeActionCard reads both as Compose state, so the card redraws when
 * either changes, and it decides which rows appear. Each row is drawn by HomeActionCardItem, which
 * lays out a leading icon, a label and a trailing arrow. A tap does nothing locally: each row's
 * click calls the matching handler on the view model.
 */
package velsanix.mobile.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import velsanix.mobile.viewmodel.home.HomeViewModel

/**
 * Composable that displays a card with action items for the home screen.
 * Shows different items based on whether the user is logged in.
 */
@Composable
fun HomeActionCard(homeViewModel: HomeViewModel) {
    // These are delegated reads of view-model state, so reading them here makes this composable
    // recompose when the login status or the configuration changes.
    val isLoggedIn by homeViewModel.isLoggedIn
    val appConfig by homeViewModel.appConfig

    val cornerRadius = 10.dp
    val shape = RoundedCornerShape(cornerRadius)
    val backgroundColor = colorResource(R.color.backgroundCard)
    // The two top paddings below add together. A logged-in user gets 40 + 16 = 56 dp above the
    // card; otherwise it is 32 + 16 = 48 dp.
    val cardVerticalPadding = if (isLoggedIn) 40.dp else 32.dp

    Surface(
        modifier = Modifier
            .padding(top = cardVerticalPadding)
            .padding(top = 16.dp)
            .testTag("home action card"),
        shape = shape,
        color = backgroundColor,
        shadowElevation = 4.dp,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The catalog row has no condition, so the card always holds at least this one item.
            HomeActionCardItem(
                icon = ImageSource.VectorImage(Icons.Outlined.Search),
                text = stringResource(R.string.home_button_explore_catalog),
                brandColor = appConfig.brandColor,
                onClick = { homeViewModel.onExploreCatalogClick() }
            )

            // The library-card row needs both a logged-in user and the config flag. Each optional
            // row draws its divider first, so dividers only sit between two rows and never at the
            // card's top or bottom edge.
            if (isLoggedIn && appConfig.allowDigitalLibraryCard) {
                HorizontalDivider(
                    thickness = 1.dp,
                    color = colorResource(R.color.utilityGray),
                )

                HomeActionCardItem(
                    icon = ImageSource.PainterResource(painterResource(id = R.drawable.credit_card)),
                    text = stringResource(R.string.home_button_digital_library_card),
                    brandColor = appConfig.brandColor,
                    onClick = { homeViewModel.onDigitalLibraryCardClick() }
                )
            }

            // A source made only of whitespace counts as blank, so it hides this row just as an
            // empty one does.
            if (appConfig.additionalSearchSource.isNotBlank()) {
                HorizontalDivider(
                    thickness = 1.dp,
                    color = colorResource(R.color.utilityGray),
                )

                HomeActionCardItem(
                    icon = ImageSource.PainterResource(painterResource(id = R.drawable.dataflow)),
                    text = stringResource(R.string.home_button_additional_search),
                    brandColor = appConfig.brandColor,
                    onClick = { homeViewModel.onAdditionalSearchSourcesClick() }
                )
            }
        }
    }
}

/**
 * A reusable composable for action items in the home action card.
 * Handles both ImageVector and PainterResource for the icon.
 */
@Composable
private fun HomeActionCardItem(
    icon: ImageSource,
    text: String,
    brandColor: Color,
    onClick: () -> Unit,
) {
    val horizontalPadding = 24.dp
    val verticalPadding = 18.dp
    val iconSize = 26.dp

    // The order matters: clickable comes before padding, so the whole padded row takes taps, not
    // just its content. Merging descendants with the Button role makes accessibility services
    // treat the row as one button.
    val itemModifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick)
        .semantics(mergeDescendants = true) { role = Role.Button }
        .padding(horizontal = horizontalPadding, vertical = verticalPadding)

    Row(
        modifier = itemModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Picks the Icon overload that matches how the image was supplied. Both branches get the
        // same size and brand tint. Both pass a null description, so only the row's text gives it
        // a label for screen readers.
        when(icon) {
            is ImageSource.VectorImage -> {
                Icon(
                    imageVector = icon.imageVector,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = brandColor,
                )
            }
            is ImageSource.PainterResource -> {
                Icon(
                    painter = icon.painter,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = brandColor,
                )
            }
        }

        // weight(1f) gives the label all the width left over after both icons, which pushes the
        // arrow to the row's end.
        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(1f),
            style = TextStyle(
                color = brandColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Left
            ),
        )

        // The trailing arrow has a fixed size of 12 dp, smaller than the 26 dp leading icon. It is
        // tinted with a gray resource instead of the brand color, so it looks the same on every
        // row.
        Icon(
            painter = painterResource(id = R.drawable.arrow_right),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = colorResource(R.color.actionGray)
        )
    }
}
