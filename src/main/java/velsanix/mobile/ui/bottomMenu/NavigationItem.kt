/*
 * Declares the five bottom-bar tabs as singleton objects. Each one pairs a route string used by
 * navigate with a drawable id and a string resource id, and BottomNavigationBar compares these
 * objects to decide which tab is selected.
 */
package velsanix.mobile.ui.bottomMenu

import velsanix.mobile.R

sealed class NavigationItem(val route: String, val icon: Int, val title: Int) {
    object Discover : NavigationItem("Discover", R.drawable.search, R.string.discover_screen_label)
    object Home : NavigationItem("Home", R.drawable.home, R.string.home_screen_label)
    object Library :
        NavigationItem("Library", R.drawable.book_closed, R.string.library_screen_label)

    object Profile : NavigationItem("Profile", R.drawable.user, R.string.profile_screen_label)
    object Titles : NavigationItem("Titles", R.drawable.bookmark, R.string.titles_screen_label)
}
