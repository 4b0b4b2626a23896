/*
 * Four access app kinds, with UNKNOWN alongside BROWSER, ANDROID and IOS.
 */
package velsanix.mobile.model.discover

enum class DigitalCheckoutAccessAppEnum {
    BROWSER,
    ANDROID,
    IOS,
    UNKNOWN
}
