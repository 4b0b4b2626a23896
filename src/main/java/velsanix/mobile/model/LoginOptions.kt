/*
 * Holds where to navigate after login and whether the home config should be fetched.
 */
package velsanix.mobile.model

data class LoginOptions(
    val postLoginDestinations: List<NavigateToFragment<*,*>>?,
    val shouldFetchHomeConfig: Boolean = true
) {
    /**
     * Wraps a single destination in a one-element list.
     */
    constructor(
        postLoginDestinations: NavigateToFragment<*, *>,
        shouldFetchHomeConfig: Boolean = true
    ) : this(listOf(postLoginDestinations), shouldFetchHomeConfig)
}
