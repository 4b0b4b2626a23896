package velsanix.mobile.ui.titles

/**
 * A function that returns null for any item.
 *
 * Used as the default when no value is given for an item.
 */
private val DefaultItemKey: (item: Any?) -> Any? = { null }
