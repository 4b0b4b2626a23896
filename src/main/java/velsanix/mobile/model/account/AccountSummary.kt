/*
 * Groups the hold, checkout and fee summaries into one account summary.
 */
package velsanix.mobile.model.account

data class AccountSummary(
    val holds: AccountSummaryHolds,
    val checkouts: AccountSummaryCheckouts,
    val fees: AccountSummaryFees
) {
    companion object {
        /**
         * Builds the mock from each part's own mock value.
         */
        val mock = AccountSummary(AccountSummaryHolds.mock, AccountSummaryCheckouts.mock, AccountSummaryFees.mock)
    }
}
