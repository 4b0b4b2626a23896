/*
 * Contract each BindingFragment fulfils: destination id, tab, bottom-bar visibility and back
 * handling.
 */
package velsanix.mobile.androidwrappers

import velsanix.mobile.ui.bottomMenu.NavigationItem

interface FragmentBottomBarDelegate {
    fun navigationId(): Int
    fun navigationTab(): NavigationItem?
    fun showBottomBar(): Boolean
    fun onBackPressed()
}
