/*
 * Serializable request body that pairs a patron id with its PIN.
 */
package velsanix.mobile.network.profile.requestBody

import kotlinx.serialization.Serializable

@Serializable
data class AccountSummaryRequest(
    val patronId: String,
    val patronPin: String,
)
