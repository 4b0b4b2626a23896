/*
 * Pairs an access app kind with the link string used for it.
 */
package velsanix.mobile.model.discover

data class DigitalCheckoutAccessApp(
    val id: DigitalCheckoutAccessAppEnum,
    val appLink: String
)
