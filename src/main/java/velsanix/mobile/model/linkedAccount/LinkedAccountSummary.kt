/*
 * Top level of the linked account data: a total owed figure plus the list of groups. Its sample
 * nests one sample group.
 */
package velsanix.mobile.model.linkedAccount

import velsanix.mobile.model.account.AccountSummaryFees

data class LinkedAccountSummary(
    val totalOwed: AccountSummaryFees,
    val groups: List<LinkedAccountGroup>
) {
    companion object {
        val mock: LinkedAccountSummary
            get() {
                // Each read builds new nested sample objects.
                return LinkedAccountSummary(
                    totalOwed = AccountSummaryFees(10.0, "USD", 10),
                    groups = listOf<LinkedAccountGroup>(LinkedAccountGroup.mock)
                )
            }
    }
}
