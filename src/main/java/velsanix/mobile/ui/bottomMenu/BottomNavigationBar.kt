/*
 * Draws the app's bottom tab bar in Compose as a gray divider stacked above a NavigationBar that
 * holds five tabs. Each tab gets its highlight from fragmentArgsState.currentTab and its tap
 * target from the NavController's current back stack route. Its selected tint is the brand color
 * from InstitutionState, which is fetched from Koin's root scope. Koin must be started before this
 * composes, or the lookup fails.
 */
package velsanix.mobile.ui.bottomMenu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.model.FragmentArgsState
import velsanix.mobile.states.InstitutionState

@Composable
fun BottomNavigationBar(navController: NavController, fragmentArgsState: FragmentArgsState) {
    // The order of this list sets the left-to-right order of the tabs, so Home comes first even
    // though Discover is declared first in NavigationItem.
    val items = listOf(
        NavigationItem.Home,
        NavigationItem.Discover,
        NavigationItem.Library,
        NavigationItem.Titles,
        NavigationItem.Profile
    )
    Column {
        HorizontalDivider(color = colorResource(id = R.color.utilityGray))
        NavigationBar(
            modifier = Modifier
                .testTag("BottomNavigationBar"),
            containerColor = colorResource(id = R.color.backgroundCard)
        ) {
            // AddItem is a RowScope extension, so it can only be called inside a row such as
            // NavigationBar's content.
            items.forEach { item ->
                AddItem(item, navController, fragmentArgsState)
            }
        }
    }
}

@Composable
fun RowScope.AddItem(
    navItem: NavigationItem,
    navController: NavController,
    fragmentArgsState: FragmentArgsState
) {
    // The scope is looked up through the global Koin context on every recomposition rather than
    // being passed in.
    val gc = GlobalContext.get()
    val rootScope = gc.scopeRegistry.rootScope
    // appConfig.value.brandColor is read further down to tint the selected icon and label.
    val appConfig = rootScope.get<InstitutionState>().appConfig
    // Reading this as state recomposes the item whenever the back stack changes; with no entry the
    // route is null, so any tap navigates.
    val currentRoute =
        navController.currentBackStackEntryAsState().value?.destination?.route
    // Selection compares tab objects held in fragmentArgsState and does not look at currentRoute,
    // so something else must update currentTab for the highlight to move.
    val isSelectedItem: Boolean = fragmentArgsState.currentTab.value == navItem
    NavigationBarItem(
        modifier = Modifier
            .testTag(stringResource(navItem.title)),
        selected = isSelectedItem,
        onClick = {
            // Skip navigation when the tab's route is already shown
            if (currentRoute != navItem.route) {
                // No popUpTo or launchSingleTop options are passed, so each tap on a different tab
                // pushes a new back stack entry.
                navController.navigate(navItem.route)
            }
        },
        icon = {
            Icon(
                painter = painterResource(id = navItem.icon),
                contentDescription = stringResource(id = navItem.title),
                modifier = Modifier
                    .padding(1.dp)
                    .size(22.dp)
            )
        },
        label = {
            Text(
                text = stringResource(navItem.title),
                style = TextStyle(
                    fontSize = 10.sp, fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        alwaysShowLabel = true,
        colors = NavigationBarItemDefaults.colors(
            selectedIconColor = appConfig.value.brandColor,
            selectedTextColor = appConfig.value.brandColor,
            indicatorColor = colorResource(id = R.color.backgroundCard),
            unselectedIconColor = colorResource(id = R.color.textSecondary),
            unselectedTextColor = colorResource(id = R.color.textSecondary)
        )
    )
}
