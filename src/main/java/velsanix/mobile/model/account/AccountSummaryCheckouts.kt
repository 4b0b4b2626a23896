/*
 * Counts a patron's overdue checkouts and total checkouts.
 */
package velsanix.mobile.model.account

data class AccountSummaryCheckouts(
    val overdue: Int,
    val totalCheckouts: Int
) {
    companion object {
        /**
         * The mock sets overdue to 1 and totalCheckouts to 3.
         */
        val mock = AccountSummaryCheckouts(1, 3)
    }
}
