/*
 * Home screen flags: whether to show the login sheet, and whether the session expired.
 */
package velsanix.mobile.model

data class HomeState(
    val showLoginSheet: Boolean,
    val expiredSession: Boolean = false
)
