/*
 * Borrower number and PIN, serializable so AppPrefs can store them as JSON.
 */
package velsanix.mobile.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginCredentials(
    val borrowerNumber: String = "",
    val borrowerPin: String = "",
)
