/*
 * Enumerates three hold suspension kinds: indefinite, limited and unknown.
 */
package velsanix.mobile.model.account

enum class HoldSuspensionType {
    INDEFINITE,
    LIMITED,
    UNKNOWN
}
