/*
 * Names a fragment class to navigate to, with optional data whose type is the fragment's second
 * type argument.
 */
package velsanix.mobile.model

import androidx.navigation.NavOptions
import kotlin.reflect.KClass
import velsanix.mobile.androidwrappers.BindingFragment

data class NavigateToFragment<T : BindingFragment<*, V>, V>(
    val dest: KClass<T>,
    val data: V?,
    val navOptions: NavOptions? = null
)
