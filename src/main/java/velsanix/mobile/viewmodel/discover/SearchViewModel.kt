package velsanix.mobile.viewmodel.discover

/**
 * Sentinel values for the default search; -1 is a limit key, not a count.
 */
const val DEFAULT_SEARCH_LIMIT_KEY: Int = -1
const val DEFAULT_SEARCH_BY_ID: String = "default"
