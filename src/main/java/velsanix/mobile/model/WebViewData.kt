/*
 * Holds a URL and header text for a web view; screenPercentage defaults to 1f.
 */
package velsanix.mobile.model

data class WebViewData(val url: String, val headerText: String, val screenPercentage: Float = 1f)
