/*
 * Serializable record pairing a fee amount with its currency code and a count.
 */
package velsanix.mobile.model.account

import kotlinx.serialization.Serializable

@Serializable
data class AccountSummaryFees(
    val fees: Double,
    val currency: String,
    val totalCount: Int,
) {
    companion object {
        val mock = AccountSummaryFees(1.0, "USD", 1)
    }
}
