/*
 * Builds the linked-accounts summary from a JSON resource bundled in the app. The overall total,
 * each group's total and each member's total each become an AccountSummaryFees through toFees. Any
 * failure in reading, decoding or mapping is logged and returned as a failed Result rather than
 * thrown.
 */
package velsanix.mobile.network.linkedAccount.repository

import android.content.Context
import kotlinx.serialization.json.Json
import velsanix.mobile.R
import velsanix.mobile.model.account.AccountSummaryFees
import velsanix.mobile.model.linkedAccount.LinkedAccountGroup
import velsanix.mobile.model.linkedAccount.LinkedAccountMember
import velsanix.mobile.model.linkedAccount.LinkedAccountSummary
import velsanix.mobile.network.linkedAccount.response.LinkedAccountResponse
import velsanix.mobile.network.linkedAccount.response.LinkedAccountTotalOwed
import velsanix.mobile.utils.ExceptionLogger

/**
 * Linked accounts have no server call: they are read from the bundled linked_account_response.
 */
class LinkedAccountRepositoryImpl(private val context: Context) : LinkedAccountRepository {

    override suspend fun getLinkedAccounts(): Result<LinkedAccountSummary> = runCatching {
        val json = context.resources.openRawResource(R.raw.linked_account_response)
            .bufferedReader().use { it.readText() }
        // The default Json rejects keys the response classes do not declare, so an extra field in
        // the resource fails the whole call.
        val response = Json.decodeFromString<LinkedAccountResponse>(json)
        LinkedAccountSummary(
            totalOwed = response.totalOwed.toFees(response.totalCount),
            groups = response.groups.map { group ->
                LinkedAccountGroup(
                    name = group.name,
                    groupId = group.groupId,
                    fees = group.totalOwed.toFees(group.totalCount),
                    members = group.members.map { member ->
                        LinkedAccountMember(
                            name = member.name,
                            memberId = member.memberId,
                            owner = member.isOwner,
                            fees = member.totalOwed.toFees(member.totalCount)
                        )
                    }
                )
            }
        )
    }.onFailure { ExceptionLogger.error(it) }

    /**
     * Each level's total is taken as given, not summed from its children. An amount of 12.5 in USD
     * with totalCount 3 becomes AccountSummaryFees(12.5, "USD", 3).
     */
    private fun LinkedAccountTotalOwed.toFees(totalCount: Int) =
        AccountSummaryFees(amount.toDouble(), currencyCode, totalCount)
}
