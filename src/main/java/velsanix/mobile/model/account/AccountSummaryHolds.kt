/*
 * Pairs a count of available holds with a total; the mock has 1 of 3.
 */
package velsanix.mobile.model.account

data class AccountSummaryHolds(
    val holdsAvailable: Int,
    val total: Int
) {
    companion object {
        val mock = AccountSummaryHolds(1, 3)
    }
}
