/*
 * Describes one member of a linked account group: its name, id, whether it is the owner, and its
 * fee summary. The sample member is an owner with zero fees.
 */
package velsanix.mobile.model.linkedAccount

import velsanix.mobile.model.account.AccountSummaryFees

data class LinkedAccountMember(
    val name: String,
    val memberId: String,
    val owner: Boolean,
    val fees: AccountSummaryFees
) {
    companion object {
        /**
         * Each read of this getter returns a new instance.
         */
        val mock: LinkedAccountMember
            get() {
                return LinkedAccountMember(
                    name = "member1",
                    memberId = "memberId",
                    owner = true,
                    fees = AccountSummaryFees(
                        fees = 0.0,
                        currency = "USD",
                        totalCount = 0,
                    )
                )
            }
    }
}
