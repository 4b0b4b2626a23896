/*
 * Lists two summary toggle choices, each with a fixed integer id.
 */
package velsanix.mobile.ui.account

enum class SummaryItemToggle(val id: Int) {
    Physical(0),
    Digital(1)
}
