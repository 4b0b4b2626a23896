/*
 * Gathers linked account members under a group name and id with the group's fee summary, and
 * offers a sample group holding one sample member.
 */
package velsanix.mobile.model.linkedAccount

import velsanix.mobile.model.account.AccountSummaryFees

data class LinkedAccountGroup(
    val name: String,
    val groupId: String,
    val fees: AccountSummaryFees,
    val members: List<LinkedAccountMember>
)  {
    companion object {
        /**
         * The getter builds a new group, and a new member list, on every read.
         */
        val mock: LinkedAccountGroup
            get() {
                return LinkedAccountGroup(
                    name = "Adams Family",
                    groupId = "groupId",
                    fees =  AccountSummaryFees(10.0, "USD", 10),
                    members = listOf<LinkedAccountMember>(LinkedAccountMember.mock)
                )
            }
    }
}
