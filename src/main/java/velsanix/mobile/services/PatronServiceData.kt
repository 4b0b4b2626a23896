/*
 * Names the kinds of patron data that can be requested, plus an ALL value.
 */
package velsanix.mobile.services

enum class PatronServiceData {
    ACCOUNT_SUMMARY,
    HOLDS,
    PHYSICAL_HOLDS,
    DIGITAL_HOLDS,
    CHECKOUTS,
    PHYSICAL_CHECKOUTS,
    DIGITAL_CHECKOUTS,
    ALL
}
