/*
 * Chooses which linked-account data LinkedAccountService refreshes; both values map to its groups
 * cache.
 */
package velsanix.mobile.services

enum class LinkedAccountServiceData {
    GROUPS,
    ALL
}
