/*
 * Holds a patron's display name with an optional alternate ID, home library and barcode.
 */
package velsanix.mobile.model

data class PatronInfo(val displayName: String, val alternateID: String?, val homeLibrary: String?, val barcode: String?)
