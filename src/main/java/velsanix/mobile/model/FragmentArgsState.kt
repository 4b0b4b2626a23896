package velsanix.mobile.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import velsanix.mobile.ui.bottomMenu.NavigationItem

data class FragmentArgsState(
    private val map: MutableMap<Int, Any?> = mutableMapOf(),
    /**
     * Holds null until assigned, and on screens without a tab, such as splash and onboarding.
     */
    var currentTab: MutableState<NavigationItem?> = mutableStateOf<NavigationItem?>(null)
) {
    // Replaces any unread args already pushed for the same fragment id.
    fun pushArgFor(fragment: Int, args: Any?){
        map[fragment] = args
    }

    /**
     * This returns the arguments and clears them (ensuring they are only used once)
     */
    fun popArgsFor(fragment: Int): Any?{
        return map.remove(fragment)
    }
}
