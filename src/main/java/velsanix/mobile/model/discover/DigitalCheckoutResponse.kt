/*
 * Holds an optional URL, null by default, and a required list of access apps.
 */
package velsanix.mobile.model.discover

data class DigitalCheckoutResponse (
    val url: String? = null,
    val accessApps: List<DigitalCheckoutAccessApp>
)
